/*
 * Runnable that has the controller held by its listener send the audio carrier exchange for the
 * tab selected when run() executes, not when the event fired.
 */
package de.zalbenex.usw30.plugins.units;

final class AudioCarrierExchangeTask implements Runnable {

	private AudioCarrierExchangeActionListener listener;

	AudioCarrierExchangeTask(AudioCarrierExchangeActionListener listener) {
		this.listener = listener;
	}


	@Override
	public final void run() {
		listener.controller.sendAudioCarrierExchange(listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
