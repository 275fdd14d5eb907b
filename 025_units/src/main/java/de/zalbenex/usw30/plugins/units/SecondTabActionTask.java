package de.zalbenex.usw30.plugins.units;

/**
 * Calls sendAudioCarrierMode with the tab index selected at the time the task runs.
 */
final class SecondTabActionTask implements Runnable
{

	private SecondTabActionListener listener;

	SecondTabActionTask(SecondTabActionListener listener) {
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
