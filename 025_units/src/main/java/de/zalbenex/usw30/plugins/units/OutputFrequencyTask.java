/*
 * Runnable that asks the listener's controller to send the output frequency; it passes no tab
 * index at all.
 */
package de.zalbenex.usw30.plugins.units;

final class OutputFrequencyTask implements Runnable {

	private OutputFrequencyChangeListener listener;

	OutputFrequencyTask(OutputFrequencyChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.sendOutputFrequency();
	}

}
