package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;

final class PressButtonHandler implements AnimatedSheetableJFrame.IPressButtonListener {
    final int unitIndex;

    final AnimatedSheetableJFrame.IPressButtonListener listener;

    final UfoCompactControllerUFO351TP controller;

    PressButtonHandler(UfoCompactControllerUFO351TP controller, int unitIndex,
                       AnimatedSheetableJFrame.IPressButtonListener listener) {
        this.controller = controller;
        this.unitIndex = unitIndex;
        this.listener = listener;
    }

    // Button 0 saves pending table changes first, button 1 reloads the tables without saving, any other cancels.
    @Override
    public final void buttonPressed(int buttonKey) {
        if (buttonKey == 0) {
            // Saving runs on the shared pool, off the calling thread. The close goes on only
            // after the dirty tables have been saved.
            SaveAndStoreTask saveAndStoreTask = new SaveAndStoreTask(this);
            AbstractUfoCompactControllerBase.THREAD_POOL.execute(saveAndStoreTask);
        } else if (buttonKey == 1) {
            // Both table controllers are reinitialised before the close goes on, with nothing saved
            // first.
            controller.programFilterController.init();
            controller.pidListController.init();
            controller.actionCloseButton(unitIndex, listener);
        } else {
            // Cancelled: the frame stays open and the caller is told.
            if (listener != null) {
                listener.buttonPressed(buttonKey);
            }
        }
    }
}
