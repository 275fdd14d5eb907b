/*
 * Runnable queued by OutputFrequencyChangeListener on the thread pool; it calls
 * applyOutputFrequency on the controller that listener holds.
 */
package de.zalbenex.usw30.plugins.units;

final class OutputFrequencyTask implements Runnable {

	private OutputFrequencyChangeListener listener;

	OutputFrequencyTask(OutputFrequencyChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.applyOutputFrequency();
	}
}
