/*
 * Turns each read-settings action into a ReadSettingsTask on the shared pool, so the listener
 * returns at once and the read runs later.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReadSettingsListener implements ActionListener {
    /**
     * Read by ReadSettingsTask when it runs, not when the event fires.
     */
    final UfoCompactControllerUFO383CI controller;

    ReadSettingsListener(UfoCompactControllerUFO383CI controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent ae) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ReadSettingsTask(this));
    }
}
