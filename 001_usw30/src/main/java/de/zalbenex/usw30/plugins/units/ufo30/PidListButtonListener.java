/*
 * Reacts to the PID list sheet buttons: id 0 schedules a PidListInitTask on the shared thread
 * pool, so the press returns at once, while any other id re-initialises the PID list controller on
 * the calling thread.
 */
package de.zalbenex.usw30.plugins.units.ufo30;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.gui.controller.PidListControllerV2;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

/**
 * Listener which handles the button press events of the pid list.
 *
 */
final class PidListButtonListener implements IPressButtonListener {

    /**
     * Package-private so PidListInitTask can read both fields through this listener.
     */
    final PidListControllerV2 pidListController;

    final Controller controller;

    /**
     * constructor.
     */
    PidListButtonListener(final Controller controller, final PidListControllerV2 pidListController) {
        super();
        this.controller = controller;
        this.pidListController = pidListController;
    }

    public void buttonPressed(final int buttonId) {
        if (buttonId == 0) {
            Runnable task = new PidListInitTask(this);
            AbstractUfoCompactControllerBase.THREAD_POOL.execute(task);
        } else {
            this.pidListController.init();
        }

    }

}
