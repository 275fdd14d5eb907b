/*
 * Each action event queues a new RefreshTask on the shared thread pool, and that task calls the
 * controller's refresh and then refreshComponents.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {

    final UfoCompactControllerUFO383CI controller;

    /**
     * @param controller the controller
     */
    RefreshListener(UfoCompactControllerUFO383CI controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent arg0) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new RefreshTask(this));
    }
}
