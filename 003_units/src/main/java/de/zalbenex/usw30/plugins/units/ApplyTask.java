package de.zalbenex.usw30.plugins.units;

final class ApplyTask implements Runnable {
	private ApplyListener owner;

	ApplyTask(ApplyListener paramApplyActionListener) {
		this.owner = paramApplyActionListener;
	}

	@Override
	public final void run() {
		// Calls the no-argument c, not the c(int) that the TwinAC and TwinBC tasks use.
		this.owner.controller.c();
	}
}
