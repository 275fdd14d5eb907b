/*
 * Each change event queues a new ZfFrequencyTask on the shared THREAD_POOL, so
 * satControl.handleZfFrequency runs on a pool thread and not in the listener.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ZfFrequencyChangeListener implements ChangeListener {

	final UfoCompactControllerUFO386TP owner;

	ZfFrequencyChangeListener(UfoCompactControllerUFO386TP owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void stateChanged(final ChangeEvent e) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ZfFrequencyTask(this));
	}
}
