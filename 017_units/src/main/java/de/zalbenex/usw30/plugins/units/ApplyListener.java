/*
 * Each action event queues a new HolderTask, built with this listener, on the shared controller
 * thread pool, so the event handler returns without waiting for that work.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyListener implements ActionListener {

    final UfoCompactControllerUFO383CI controller;

    /**
     * @param controller the controller
     */
    ApplyListener(UfoCompactControllerUFO383CI controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent arg0) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new HolderTask(this));
    }

}
