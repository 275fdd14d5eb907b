package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener for the output frequency spinner of a UFM 313 channel: writes it to the unit for the channel of the
 * selected tab, on the shared thread pool.
 */
final class OutputFreqListener implements ChangeListener, Runnable {

    private final UfoCompactControllerUFM313 controller;

    OutputFreqListener(UfoCompactControllerUFM313 controller) {
        this.controller = controller;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(this);
    }

    /**
     * The tab is read when the task runs, as in the other channel writes.
     */
    @Override
    public final void run() {
        controller.writeOutputFreq(controller.frame.getSelectedTabIndex());
    }
}
