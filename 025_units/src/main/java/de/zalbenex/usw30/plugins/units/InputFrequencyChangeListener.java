/*
 * Queues a new InputFrequencyTask on the shared THREAD_POOL for every change event; the task reads
 * this listener's controller field and calls applyInputFrequency.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class InputFrequencyChangeListener implements ChangeListener {

	final UfoCompactControllerUFO340 controller;

	InputFrequencyChangeListener(UfoCompactControllerUFO340 controller) {
		this.controller = controller;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new InputFrequencyTask(this));
	}

}
