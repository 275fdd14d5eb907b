package de.zalbenex.usw30.plugins.units;

/**
 * Ruft die Aktion des Controllers für den gewählten Tab auf.
 */
final class AudioModeTask implements Runnable
{

	private AudioModeActionListener listener;

	AudioModeTask(AudioModeActionListener listener) {
		this.listener = listener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {

		// The tab index is read when the task runs, not when the click happened, so a tab changed
		// in between is the one handled.
		listener.controller.sendAudioMode(listener.controller.getUnitFrame()
				.getSelectedTabIndex());
	}
}
