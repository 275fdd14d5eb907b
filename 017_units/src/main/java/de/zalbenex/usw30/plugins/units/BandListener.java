/*
 * Turns each band action into a BandAndFrequencyTask on the shared pool, so the listener returns
 * at once and the controller work runs later on a pool thread.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BandListener implements ActionListener {
    /**
     * Left package-private so the queued task can reach the controller through this listener.
     */
    final UfoCompactControllerUFO383CI controller;

    BandListener(UfoCompactControllerUFO383CI controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent ae) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new BandAndFrequencyTask(this));
    }
}
