package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;

/**
 * Answer to the question whether the changed program filter table of a UFO 331 is saved: button 0 saves it on the
 * shared thread pool, any other button drops the changes.
 */
final class ProgramFilterSaveQuestionListener implements AnimatedSheetableJFrame.IPressButtonListener, Runnable {

    private final UfoCompactControllerUFO331 controller;

    ProgramFilterSaveQuestionListener(UfoCompactControllerUFO331 controller) {
        this.controller = controller;
    }

    @Override
    public final void buttonPressed(int buttonIndex) {
        if (buttonIndex == 0) {
            AbstractUfoCompactControllerBase.THREAD_POOL.execute(this);
        } else {
            controller.programFilterController.init();
        }
    }

    @Override
    public final void run() {
        controller.saveProgramFilterTable();
        controller.programFilterController.init();
    }
}
