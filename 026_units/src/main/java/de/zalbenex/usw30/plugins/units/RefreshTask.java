package de.zalbenex.usw30.plugins.units;

/**
 * Runs applyProgList on a pool thread, not the event thread.
 */
final class RefreshTask implements Runnable {

	private UFO385RefreshActionListener listener;

	RefreshTask(UFO385RefreshActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.applyProgList();
	}
}
