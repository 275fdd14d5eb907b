/*
 * Runnable that, through its listener's controller, applies the LO frequency first and the input
 * frequency right after it.
 */
package de.zalbenex.usw30.plugins.units;

final class LoFrequencyTask implements Runnable {

	private LoFrequencyActionListener listener;

	LoFrequencyTask(LoFrequencyActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.applyLoFrequency();
		listener.controller.applyInputFrequency();
	}
}
