/*
 * Runnable that calls handleZfFrequency on the satControl of its listener's controller.
 */
package de.zalbenex.usw30.plugins.units;

final class ZfFrequencyTask implements Runnable {

	private ZfFrequencyListener listener;

	ZfFrequencyTask(ZfFrequencyListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.satControl.handleZfFrequency();
	}
}
