/*
 * Each action event queues a new ReadListTask on the shared thread pool, and that task then calls
 * readList on this listener's controller.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReadListListener implements ActionListener {

    final UfoCompactControllerUFO383CI controller;

    /**
     * @param controller the controller
     */
    ReadListListener(UfoCompactControllerUFO383CI controller) {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent arg0) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ReadListTask(this));
    }
}
