/*
 * Moves a change of twin A's frequency group onto THREAD_POOL, where FrequencyChangeTask calls
 * applyFrequency, the same handler the channel group uses.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FrequencyChangeListener implements ChangeListener {
	final UfoCompactControllerUFM340 controller;

	FrequencyChangeListener(UfoCompactControllerUFM340 controller) {
		this.controller = controller;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new FrequencyChangeTask(this));
	}
}
