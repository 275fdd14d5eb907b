package de.zalbenex.usw30.plugins.units;

/**
 * Runs applyProgList on a pool thread, not the event thread.
 */
final class ProgListTask implements Runnable {

	private ProgListActionListener listener;

	ProgListTask(ProgListActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.applyProgList();
	}
}
