package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;

import static de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase.THREAD_POOL;

/**
 * Index 0 saves the dirty tables, index 1 discards both, and any other index keeps them; each then
 * closes through the base class with the index and listener given to the controller.
 */
final class CloseQuestionListener implements AnimatedSheetableJFrame.IPressButtonListener {

  final int index;
  final AnimatedSheetableJFrame.IPressButtonListener listener;
  final UfoCompactControllerUFO353MX controller;

  CloseQuestionListener(UfoCompactControllerUFO353MX controller, int index, AnimatedSheetableJFrame.IPressButtonListener listener) {
    this.controller = controller;
    this.index = index;
    this.listener = listener;
  }

  public final void buttonPressed(int ind) {
    //save all changes
    if (ind == 0) {
      final SaveAllTablesTask task = new SaveAllTablesTask(this);
      THREAD_POOL.execute(task);
    }
    //discard all changes
    else if (ind == 1) {
      // Both tables are discarded before the controller proceeds with the pending action.
      controller.programFilterController.init();
      controller.pidListController.init();

      controller.superActionCloseButton(index, listener);
    }
    else {
      controller.superActionCloseButton(index, listener);
    }
  }
}
