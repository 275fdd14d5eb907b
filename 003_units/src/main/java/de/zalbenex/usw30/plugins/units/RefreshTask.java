package de.zalbenex.usw30.plugins.units;

final class RefreshTask implements Runnable {
	private RefreshListener owner;

	RefreshTask(RefreshListener paramRefreshListener) {
		this.owner = paramRefreshListener;
	}

	@Override
	public final void run() {
		// Twin A's TV standard; twin B follows it.
		this.owner.controller.applyTvStandard();
	}
}
