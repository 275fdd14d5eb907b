/*
 * Turns each store action into a StoreTask on the shared pool, so the listener returns at once and
 * storeSettings runs later.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StoreListener implements ActionListener {
    /**
     * Read by StoreTask when it runs.
     */
    final UfoCompactControllerUFO383CI controller;

    StoreListener(UfoCompactControllerUFO383CI controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent ae) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new StoreTask(this));
    }
}
