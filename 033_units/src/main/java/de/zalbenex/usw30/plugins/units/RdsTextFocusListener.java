package de.zalbenex.usw30.plugins.units;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Focus listener on the two RDS text fields of one UFM 313 channel: writes that channel's RDS text
 * on the shared thread pool when a field loses the focus.
 */
final class RdsTextFocusListener implements FocusListener, Runnable {

    private final UfoCompactControllerUFM313 controller;

    private final int twinIndex;

    RdsTextFocusListener(UfoCompactControllerUFM313 controller, int twinIndex) {
        this.controller = controller;
        this.twinIndex = twinIndex;
    }

    @Override
    public final void focusGained(FocusEvent e) {
        // nothing to do
    }

    @Override
    public final void focusLost(FocusEvent e) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(this);
    }

    @Override
    public final void run() {
        controller.writeRdsText(twinIndex);
    }
}
