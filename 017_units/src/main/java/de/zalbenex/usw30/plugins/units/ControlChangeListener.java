/*
 * Each Swing change event queues a new ControlChangeTask on the shared thread pool, and that task
 * later calls handleControlChange on this listener's controller.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ControlChangeListener implements ChangeListener {

    final UfoCompactControllerUFO383CI controller;

    /**
     * @param controller the controller
     */
    ControlChangeListener(UfoCompactControllerUFO383CI controller) {
        this.controller = controller;
    }

    public final void stateChanged(ChangeEvent arg0) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ControlChangeTask(this));
    }
}
