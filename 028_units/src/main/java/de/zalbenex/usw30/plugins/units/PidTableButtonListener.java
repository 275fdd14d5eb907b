package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;
import de.zalbenex.usw30.gui.controller.PidListController;

/**
 * Save the edited PID tables or discard the changes (depending on the user's
 * selection) as soon as the user pressed one of the buttons of the dialog.
 */
final class PidTableButtonListener implements AnimatedSheetableJFrame.IPressButtonListener {
  
  /**
   * Controller whose edits are saved or discarded; the save task reads it through this field.
   */
  final PidListController pidListController;
  final UfoCompactControllerUFO372TP controller;
  
  PidTableButtonListener(final UfoCompactControllerUFO372TP controller, final PidListController pidListController) {
    this.controller = controller;
    this.pidListController = pidListController;
  }
  
  /**
   * @see AnimatedSheetableJFrame.IPressButtonListener#buttonPressed(int)
   */
  @Override
  public final void buttonPressed(final int buttonIndex) {
    // Button 0 saves on the shared thread pool, not the calling thread, and the task
    // re-initialises the controller once the save is done.
    if (buttonIndex == 0) {
      Runnable getAndStore = new SavePidTablesTask(this);
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(getAndStore);
    } else {
      // Any other button index discards the edits by re-initialising this controller.
      pidListController.init();
    }
  }
}
