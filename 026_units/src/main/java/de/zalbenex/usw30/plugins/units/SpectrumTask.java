package de.zalbenex.usw30.plugins.units;

/**
 * Runs applySymbolRate on a pool thread, not the event thread.
 */
final class SpectrumTask implements Runnable {

	private SpectrumChangeListener listener;

	SpectrumTask(SpectrumChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.applySymbolRate();
	}
}
