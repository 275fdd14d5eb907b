package de.zalbenex.usw30.plugins.units;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PropertyRefreshListener implements PropertyChangeListener {
	final UfoCompactControllerUFM340 controller;

	PropertyRefreshListener(UfoCompactControllerUFM340 paramControl) {
		this.controller = paramControl;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent paramEvent) {
		// Every property change queues its own task on the shared pool. Rapid changes are not
		// merged into one.
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new PropertyRefreshTask(this));
	}
}
