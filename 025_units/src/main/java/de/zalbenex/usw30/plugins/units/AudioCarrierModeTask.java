package de.zalbenex.usw30.plugins.units;

/**
 * Calls sendAudioCarrierMode with the tab index selected at the time the task runs.
 */
final class AudioCarrierModeTask implements Runnable
{

	private AudioCarrierModeActionListener listener;

	AudioCarrierModeTask(AudioCarrierModeActionListener listener) {
		this.listener = listener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		listener.controller.sendAudioCarrierMode(listener.controller.getUnitFrame()
				.getSelectedTabIndex());
	}
}
