package de.zalbenex.usw30.plugins.units;

/**
 * Runs applyQamMode on a pool thread, not the event thread.
 */
final class LockedTask implements Runnable {

	private LockedActionListener listener;

	LockedTask(LockedActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.applyQamMode();
	}
}
