package de.zalbenex.usw30.plugins.units;

final class StateRefreshTask implements Runnable {
	private StateRefreshListener owner;

	StateRefreshTask(StateRefreshListener paramRefreshListener) {
		this.owner = paramRefreshListener;
	}

	@Override
	public final void run() {
		// Makes the same call as PropertyRefreshTask, so both kinds of listener end alike.
		this.owner.controller.applyFrequency();
	}
}
