package de.zalbenex.usw30.plugins.units;

/**
 * Runs applyQamSpectrum on a pool thread, not the event thread.
 */
final class SnrTask implements Runnable {

	private SnrActionListener listener;

	SnrTask(SnrActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.applyQamSpectrum();
	}
}
