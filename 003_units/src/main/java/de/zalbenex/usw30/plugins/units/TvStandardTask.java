package de.zalbenex.usw30.plugins.units;

final class TvStandardTask implements Runnable {
	private TvStandardListener owner;

	TvStandardTask(TvStandardListener listener) {
		this.owner = listener;
	}

	@Override
	public final void run() {
		// Twin A's TV standard; twin B follows it.
		this.owner.controller.applyTvStandard();
	}
}
