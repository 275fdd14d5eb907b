package de.zalbenex.usw30.plugins.units;

final class ApplyTask implements Runnable {
	private ApplyListener owner;

	ApplyTask(ApplyListener paramApplyActionListener) {
		this.owner = paramApplyActionListener;
	}

	@Override
	public final void run() {
		// Twin A's output level; twin B follows it.
		this.owner.controller.applyOutputLevel();
	}
}
