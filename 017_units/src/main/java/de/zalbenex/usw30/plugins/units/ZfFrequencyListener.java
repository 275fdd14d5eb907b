/*
 * Each change event queues a new ZfFrequencyTask on the shared thread pool, and that task then
 * calls handleZfFrequency on the controller's cvSISController instead of doing the work in this
 * handler.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ZfFrequencyListener implements ChangeListener {

    final UfoCompactControllerUFO383CI controller;

    ZfFrequencyListener(UfoCompactControllerUFO383CI controller) {
        this.controller = controller;
    }

    /**
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    public final void stateChanged(ChangeEvent event) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ZfFrequencyTask(this));
    }
}
