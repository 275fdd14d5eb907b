package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class StateRefreshListener implements ChangeListener {
	final UfoCompactControllerUFM340 controller;

	StateRefreshListener(UfoCompactControllerUFM340 paramControl) {
		this.controller = paramControl;
	}

	@Override
	public final void stateChanged(ChangeEvent paramEvent) {
		// Every state change queues its own task on the shared pool. Rapid changes are not merged.
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new StateRefreshTask(this));
	}
}
