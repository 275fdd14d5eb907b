/*
 * Moves a property change of twin A's channel group onto THREAD_POOL, where ChannelPropertyTask
 * calls applyFrequency.
 */
package de.zalbenex.usw30.plugins.units;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ChannelPropertyListener implements PropertyChangeListener {
	final UfoCompactControllerUFM340 controller;

	ChannelPropertyListener(UfoCompactControllerUFM340 controller) {
		this.controller = controller;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
		// A new task per event; applyFrequency returns early when the frequency equals the stored
		// one.
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ChannelPropertyTask(this));
	}
}
