/*
 * Queues, for each change event, a pool task that calls the controller's left audio carrier
 * frequency sync.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class UfoControllerAudioCarrierFreqLeftListener implements ChangeListener {
    final UfoCompactControllerUFO341 controller;

	UfoControllerAudioCarrierFreqLeftListener(UfoCompactControllerUFO341 ufo) {
        this.controller = ufo;
    }

	// Listener Methoden
    @Override
    public final void stateChanged(ChangeEvent e) {
    	// The event is ignored; each change queues its own task.
    	AbstractUfoCompactControllerBase.THREAD_POOL.execute(new UfoControllerAudioCarrierFreqLeftTask(this));
    }
}
