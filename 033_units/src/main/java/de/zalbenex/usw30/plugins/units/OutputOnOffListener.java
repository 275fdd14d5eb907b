package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the HF output switch of a UFM 313 channel: writes it to the unit for the channel of the
 * selected tab, on the shared thread pool.
 */
final class OutputOnOffListener implements ActionListener, Runnable {

    private final UfoCompactControllerUFM313 controller;

    OutputOnOffListener(UfoCompactControllerUFM313 controller) {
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
        controller.writeOutputOnOff(controller.frame.getSelectedTabIndex());
    }
}
