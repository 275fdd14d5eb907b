/*
 * Queues, for each change event, a pool task that calls the controller's output frequency sync.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class UfoControllerOutputFrequencyListener implements ChangeListener {
    /**
     * Read by the queued task when it runs.
     */
    final UfoCompactControllerUFO341 controller;
    
    UfoControllerOutputFrequencyListener(UfoCompactControllerUFO341 ufo) {
        this.controller = ufo;
    }
    
    //Listener Methoden
    @Override
    public final void stateChanged(ChangeEvent e) {
        // The event is ignored; every change queues its own task.
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new UfoControllerOutputFrequencyTask(this));
    }
}
