/*
 * Change listener that queues a new ZfFrequencyTask on the shared THREAD_POOL for every
 * stateChanged call, so each change produces its own task.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ZfFrequencyChangeListener implements ChangeListener {

	final UfoCompactControllerUFO340 controller;

	ZfFrequencyChangeListener(UfoCompactControllerUFO340 controller) {
		this.controller = controller;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ZfFrequencyTask(this));
	}

}
