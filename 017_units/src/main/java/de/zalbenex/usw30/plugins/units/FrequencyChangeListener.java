/*
 * Answers each change event by queuing one FrequencyTask on the shared pool, so a burst of change
 * events queues one LO frequency update per event.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FrequencyChangeListener implements ChangeListener {
  /**
   * Read by FrequencyTask when it runs, not when the event fires.
   */
  final UfoCompactControllerUFO383CI controller;

    FrequencyChangeListener(UfoCompactControllerUFO383CI controller) {
        this.controller = controller;
    }

    public final void stateChanged(ChangeEvent ce) {
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new FrequencyTask(this));
    }
}
