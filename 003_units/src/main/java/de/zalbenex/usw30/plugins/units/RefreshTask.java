package de.zalbenex.usw30.plugins.units;

final class RefreshTask implements Runnable {
	private RefreshListener owner;

	RefreshTask(RefreshListener paramRefreshListener) {
		this.owner = paramRefreshListener;
	}

	@Override
	public final void run() {
		// Unlike the twin tasks, this passes no twin index to the controller.
		this.owner.controller.a();
	}
}
