package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;

/**
 * Save Program Filter (if user said so) as soon as the user pressed one of the
 * 2 buttons of the "Save Program Filter" dialog.
 */
final class ProgramFilterTableButtonListener implements AnimatedSheetableJFrame.IPressButtonListener {

  /**
   * isPrimary picks the twin to save and index picks the controller. Keep them paired, true with 0
   * and false with 1.
   */
  final boolean isPrimary;
  final int index;
  final UfoCompactControllerUFO372TP controller;

  ProgramFilterTableButtonListener(UfoCompactControllerUFO372TP controller, boolean isPrimary, final int index) {
    this.controller = controller;
    this.isPrimary = isPrimary;
    this.index = index;
  }

  /**
   * @see AnimatedSheetableJFrame.IPressButtonListener#buttonPressed(int)
   */
  @Override
  public final void buttonPressed(final int buttonIndex) {
    // Button 0 saves on the thread pool; any other index discards the edits of this one controller
    // only.
    if (buttonIndex == 0) {
      Runnable getAndStore = new SaveProgramFilterTask(this);
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(getAndStore);
    } else {
      controller.programFilterControllers[index].init();
    }
  }

}
