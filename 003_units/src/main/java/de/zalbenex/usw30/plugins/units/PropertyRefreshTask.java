package de.zalbenex.usw30.plugins.units;

final class PropertyRefreshTask implements Runnable {
	private PropertyRefreshListener owner;

	PropertyRefreshTask(PropertyRefreshListener paramRefreshListener) {
		this.owner = paramRefreshListener;
	}

	@Override
	public final void run() {
		// Makes the same call as StateRefreshTask, so both kinds of listener end alike.
		this.owner.controller.applyFrequency();
	}
}
