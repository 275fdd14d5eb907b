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
  final UfoCompactControllerUFO372TP outerClass;

  CloseButtonListener(final UfoCompactControllerUFO372TP outerClass, final int index, final AnimatedSheetableJFrame.IPressButtonListener listener) {
    this.outerClass = outerClass;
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
      outerClass.programFilterControllers[0].init();
      outerClass.programFilterControllers[1].init();
      outerClass.pidListControllers[0].init();
      outerClass.pidListControllers[1].init();
      outerClass.superActionCloseButton(index, listener);
    } else {
      outerClass.superActionCloseButton(index, listener);
    }
  }
};
