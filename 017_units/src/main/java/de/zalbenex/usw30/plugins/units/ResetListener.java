/*
 * Turns each reset action into a ResetTask on the shared pool, so the listener returns at once and
 * resetUnit runs later.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetListener implements ActionListener {
    /**
     * Read by ResetTask when it runs.
     */
    final UfoCompactControllerUFO383CI controller;

    ResetListener(UfoCompactControllerUFO383CI controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent ae) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ResetTask(this));
    }
}
