/*
 * Turns each restore-defaults action into a RestoreDefaultsTask on the shared pool, so the
 * listener returns at once and restoreDefaults runs later.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestoreDefaultsListener implements ActionListener {
    /**
     * Read by RestoreDefaultsTask when it runs, not when the action fires.
     */
    final UfoCompactControllerUFO383CI controller;

    RestoreDefaultsListener(final UfoCompactControllerUFO383CI controller) {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new RestoreDefaultsTask(this));
    }
}
