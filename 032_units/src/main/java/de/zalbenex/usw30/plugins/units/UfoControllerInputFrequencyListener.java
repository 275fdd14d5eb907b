/*
 * Queues, for each change event, a pool task that calls the controller's input frequency sync.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class UfoControllerInputFrequencyListener implements ChangeListener {
    final UfoCompactControllerUFO341 controller;
    
    UfoControllerInputFrequencyListener(UfoCompactControllerUFO341 ufo) {
        this.controller = ufo;
    }
    
    //Listener Methoden
    @Override
    public final void stateChanged(ChangeEvent e) {
        // The event is ignored; the task reads the controller field when it runs.
        AbstractUfoCompactControllerBase.THREAD_POOL.execute(new UfoControllerInputFrequencyTask(this));
    }
}
