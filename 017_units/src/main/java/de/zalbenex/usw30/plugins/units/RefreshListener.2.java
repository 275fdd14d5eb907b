package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {
    final UfoCompactControllerUFO383CI controller;

    RefreshListener(UfoCompactControllerUFO383CI controller) {
        this.controller = controller;
    }

    /**
     * Hands the refresh to the shared pool so the Swing event thread is not blocked.
     */
    public final void actionPerformed(ActionEvent ae) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new RefreshTask(this));
    }
}
