/*
 * Forwards each input-frequency change from the Swing frequency control to the controller, running
 * the handling on the shared thread pool rather than the event thread.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lauscher auf Input-FAEnderung
 */
final class InputFreqChangeListener implements ChangeListener {

	final UfoCompactControllerUFO320 controller;

	/*
	 * Speichert die Controller Referenz
	 */
	InputFreqChangeListener(final UfoCompactControllerUFO320 controller) {
		this.controller = controller;
	}
	
	@Override
	public final void stateChanged(ChangeEvent changeEvent) {
		// Each event queues its own task; handleInputFreqEvent returns at once while
		// initializingGui is set.
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new InputFreqTask(this));
	}
}
