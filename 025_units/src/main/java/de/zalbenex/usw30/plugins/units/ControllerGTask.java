package de.zalbenex.usw30.plugins.units;

final class ControllerGTask implements Runnable {

	private LeftAudioFrequencyChangeListener listener;

	ControllerGTask(LeftAudioFrequencyChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// The selected tab is read when this task runs, not when the change fired.
		listener.controller.sendAudioCarrierFreqLeft(listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
