/*
 * Runnable that calls applySymbolRate on the controller held by its SymbolRateChangeListener.
 */
package de.zalbenex.usw30.plugins.units;

final class SymbolRateTask implements Runnable {

	private SymbolRateChangeListener listener;

	SymbolRateTask(SymbolRateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.applySymbolRate();
	}
}
