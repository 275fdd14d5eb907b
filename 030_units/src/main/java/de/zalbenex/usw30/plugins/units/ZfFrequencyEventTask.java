package de.zalbenex.usw30.plugins.units;

/**
 * Handles the change event for the ZF frequency field.
 * 
 */
final class ZfFrequencyEventTask implements Runnable {

	// instance fields
	private ZfFrequencyChangeListener listener;

	// constructors
	ZfFrequencyEventTask(ZfFrequencyChangeListener listener) {
		this.listener = listener;
	}

	// Runnable implementation
	@Override
	public final void run() {
		// zfIndex is fixed when the listener is created and identifies which field changed.
		this.listener.controller.handleZfFrequencyEvent(this.listener.zfIndex);
	}
}
