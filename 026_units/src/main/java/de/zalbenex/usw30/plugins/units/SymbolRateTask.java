package de.zalbenex.usw30.plugins.units;

/**
 * Runs applyOutputFrequency on a pool thread, not the event thread.
 */
final class SymbolRateTask implements Runnable {

	private SymbolRateListener listener;

	SymbolRateTask(SymbolRateListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.applyOutputFrequency();
	}
}
