package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;

/**
 * Apply changes (if user said so) as soon as the user pressed one of the 3
 * buttons of the "apply changes" dialog.
 */
final class CloseButtonListener implements AnimatedSheetableJFrame.IPressButtonListener {

  /**
   * Index and listener are passed unchanged to the base class close, which saves, reloads or
   * cancels for that index.
   */
  final int index;
  final AnimatedSheetableJFrame.IPressButtonListener listener;
  final UfoCompactControllerUFO372TP controller;

  CloseButtonListener(final UfoCompactControllerUFO372TP controller, final int index, final AnimatedSheetableJFrame.IPressButtonListener listener) {
    this.controller = controller;
    this.index = index;
    this.listener = listener;
  }

  /**
   * @see AnimatedSheetableJFrame.IPressButtonListener#buttonPressed(int)
   */
  @Override
  public final void buttonPressed(final int buttonIndex) {
    // Button 0 applies on the thread pool, button 1 discards and resets, and any other index
    // cancels without touching the tables.
    if (buttonIndex == 0) {
      Runnable getAndStore = new SaveChangesTask(this);
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(getAndStore);
    } else if (buttonIndex == 1) {
      // All four tables, filter and PID for both twins, are re-initialised before the reset, as on
      // apply.
      controller.programFilterControllers[0].init();
      controller.programFilterControllers[1].init();
      controller.pidListControllers[0].init();
      controller.pidListControllers[1].init();
      controller.superActionCloseButton(index, listener);
    } else {
      controller.superActionCloseButton(index, listener);
    }
  }
}
