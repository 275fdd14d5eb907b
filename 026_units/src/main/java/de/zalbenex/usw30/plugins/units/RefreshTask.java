package de.zalbenex.usw30.plugins.units;

/**
 * Runs refresh on a pool thread, not the event thread.
 */
final class RefreshTask implements Runnable {

	private RefreshActionListener listener;

	RefreshTask(RefreshActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.refresh();
	}
}
