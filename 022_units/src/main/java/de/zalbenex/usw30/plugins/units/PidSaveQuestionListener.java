/*
 * Reacts to the PID table's question sheet: button 0 saves the table on the shared thread pool,
 * and any other button reinitialises the PID list controller instead.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;

final class PidSaveQuestionListener implements AnimatedSheetableJFrame.IPressButtonListener
{
  final UfoCompactControllerUFO371TP controller;

  PidSaveQuestionListener ( final UfoCompactControllerUFO371TP controller )
  {
    this.controller = controller;
  }

  /**
   * Wird beim Drücken eines der Buttons der animierten Seite der Pidtabelle
   * aufgerufen.
   */
  public final void buttonPressed (
      final int buttonType )
  {
   if (buttonType == 0 )
    {
      // The task receives this listener and reaches the controller through its field; the save
      // runs off the calling thread.
      SavePidTableTask t = new SavePidTableTask (this);
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(t);
    }
    else
    {
      controller.pidListController.init();
    }
  }
}
