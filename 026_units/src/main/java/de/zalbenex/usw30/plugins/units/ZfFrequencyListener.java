/*
 * Reacts to a Swing change event by passing a new ZfFrequencyTask, built around this listener, to
 * the controller's THREAD_POOL instead of working inline.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ZfFrequencyListener implements ChangeListener {
	
	final UfoCompactControllerUFO385 controller;

	ZfFrequencyListener(UfoCompactControllerUFO385 controller) {
		this.controller = controller;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		controller.THREAD_POOL.execute(new ZfFrequencyTask(this));   
	}
}
