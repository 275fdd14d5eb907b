/*
 * Runnable that makes the listener's controller send the left audio carrier frequency for the tab
 * selected when the task executes.
 */
package de.zalbenex.usw30.plugins.units;

final class LeftAudioFrequencyTask implements Runnable {

	private LeftAudioFrequencyChangeListener listener;

	LeftAudioFrequencyTask(LeftAudioFrequencyChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.sendAudioCarrierFreqLeft(listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
