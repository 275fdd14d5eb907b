/*
 * Reacts to the program filter table's question sheet: button 0 saves the filter on the shared
 * thread pool, and any other button reinitialises the program filter controller.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;

final class ProgramFilterSaveQuestionListener implements AnimatedSheetableJFrame.IPressButtonListener
{
  final UfoCompactControllerUFO371TP controller;

  ProgramFilterSaveQuestionListener ( final UfoCompactControllerUFO371TP controller )
  {
    this.controller = controller;
  }

  /**
   * Wird beim Drücken eines der Buttons der animierten Seite der Programmfiltertabelle
   * aufgerufen.
   */
  public final void buttonPressed (
      final int buttonType )
  {
    if (buttonType == 0 )
    {
      // The task gets this listener and reaches the controller through its field, so the save does
      // not run on the calling thread.
      SaveProgramFilterTask t = new SaveProgramFilterTask (this);
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(t);
    }
    else
    {
      // Every value other than 0 ends here; no branch keeps the edits unsaved.
      controller.programFilterController.init();
    }
  }
}
