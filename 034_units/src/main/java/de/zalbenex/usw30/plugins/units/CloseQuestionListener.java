package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;

/**
 * Answer to the question on closing a UFO 331 with changed filter tables: button 0 saves the changed tables (on the
 * shared thread pool), button 1 drops them, any other button keeps them; the close then goes on in the base class
 * with the given action and listener.
 */
final class CloseQuestionListener implements AnimatedSheetableJFrame.IPressButtonListener, Runnable {

    private final UfoCompactControllerUFO331 controller;

    private final int action;

    private final AnimatedSheetableJFrame.IPressButtonListener pendingListener;

    CloseQuestionListener(UfoCompactControllerUFO331 controller, int action,
        AnimatedSheetableJFrame.IPressButtonListener pendingListener) {
        this.controller = controller;
        this.action = action;
        this.pendingListener = pendingListener;
    }

    @Override
    public final void buttonPressed(int buttonIndex) {
        if (buttonIndex == 0) {
            AbstractUfoCompactControllerBase.THREAD_POOL.execute(this);
            return;
        }
        if (buttonIndex == 1) {
            controller.programFilterController.init();
            controller.pidListController.init();
        }
        controller.superActionCloseButton(action, pendingListener);
    }

    @Override
    public final void run() {
        if (controller.programFilterController.isDirty()) {
            controller.saveProgramFilterTable();
        }
        if (controller.pidListController.isDirty()) {
            controller.savePidTable();
        }
        controller.programFilterController.init();
        controller.pidListController.init();
        controller.superActionCloseButton(action, pendingListener);
    }
}
