/*
 * Queues each input-frequency change on the shared thread pool as an InputFrequencyChangeTask.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class InputFrequencyChangeListener implements ChangeListener {
    public final void stateChanged(ChangeEvent event) {
        // Every change event queues its own task, so quick successive changes each run a full
        // update.
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new InputFrequencyChangeTask(this));
    }

    InputFrequencyChangeListener(UfoCompactControllerUFO352 controller) {
        this.controller = controller;
    }

    final UfoCompactControllerUFO352 controller;
}
