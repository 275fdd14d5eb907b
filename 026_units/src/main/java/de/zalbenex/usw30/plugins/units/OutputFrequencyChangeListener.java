/*
 * Passes change events for a UFO385 controller to OutputFrequencyTask, which calls
 * applyOutputFrequency on a pool thread, so the event thread does not apply it.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Every change event queues its own task on THREAD_POOL.
 */
final class OutputFrequencyChangeListener implements ChangeListener {
	
	final UfoCompactControllerUFO385 controller;

	OutputFrequencyChangeListener(UfoCompactControllerUFO385 controller) {
		this.controller = controller;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		controller.THREAD_POOL.execute(new OutputFrequencyTask(this));   
	}
}
