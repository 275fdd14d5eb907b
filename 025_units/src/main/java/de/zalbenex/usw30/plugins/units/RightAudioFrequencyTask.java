/*
 * Runnable that passes the listener's controller and the tab selected when it runs to the static
 * UfoCompactControllerUFO340.updateLeftAudioFrequency method.
 */
package de.zalbenex.usw30.plugins.units;

final class RightAudioFrequencyTask implements Runnable {

	private RightAudioFrequencyChangeListener listener;

	RightAudioFrequencyTask(RightAudioFrequencyChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		UfoCompactControllerUFO340.updateLeftAudioFrequency(listener.controller, listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
