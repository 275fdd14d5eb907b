/*
 * Turns each write-settings action into a WriteSettingsTask on the shared pool, so the listener
 * returns at once and writeSettings runs later.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WriteSettingsListener implements ActionListener {

    /**
     * Read by WriteSettingsTask when it runs, not when the action fires.
     */
    final UfoCompactControllerUFO383CI controller;

    WriteSettingsListener(final UfoCompactControllerUFO383CI controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent e) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new WriteSettingsTask(this));
    }
}
