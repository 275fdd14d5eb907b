package de.zalbenex.usw30.plugins.units;

final class PoolActionTask implements Runnable {

	private PoolActionListener listener;

	PoolActionTask(PoolActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Runs on a THREAD_POOL thread, not the Swing event thread.
		listener.owner.sendInputSwitch();
	}
}
