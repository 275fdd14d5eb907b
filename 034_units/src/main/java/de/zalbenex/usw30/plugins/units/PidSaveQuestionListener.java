package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;

/**
 * Answer to the question whether the changed PID table of a UFO 331 is saved: button 0 saves it on the shared thread
 * pool, any other button drops the changes.
 */
final class PidSaveQuestionListener implements AnimatedSheetableJFrame.IPressButtonListener, Runnable {

    private final UfoCompactControllerUFO331 controller;

    PidSaveQuestionListener(UfoCompactControllerUFO331 controller) {
        this.controller = controller;
    }

    @Override
    public final void buttonPressed(int buttonIndex) {
        if (buttonIndex == 0) {
            AbstractUfoCompactControllerBase.THREAD_POOL.execute(this);
        } else {
            controller.pidListController.init();
        }
    }

    @Override
    public final void run() {
        controller.savePidTable();
        controller.pidListController.init();
    }
}
