package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the input level selection of a UFM 313 channel: writes it to the unit for the channel of the
 * selected tab, on the shared thread pool.
 */
final class InputLevelListener implements ActionListener, Runnable {

    private final UfoCompactControllerUFM313 controller;

    InputLevelListener(UfoCompactControllerUFM313 controller) {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(this);
    }

    /**
     * The tab is read when the task runs, as in the other channel writes.
     */
    @Override
    public final void run() {
        controller.writeInputLevel(controller.frame.getSelectedTabIndex());
    }
}
