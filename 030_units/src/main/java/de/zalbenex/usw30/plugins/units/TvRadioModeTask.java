package de.zalbenex.usw30.plugins.units;

/**
 *  class for running the task of selecting a tv radio table
 */
final class TvRadioModeTask implements Runnable {

	private TvRadioModeListener listener;
	
	TvRadioModeTask(TvRadioModeListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		
		// Uses whichever tab is selected when this runs, which may differ from the click.
		this.listener.controller.writeTvRadioMode(
				this.listener.controller.frame.getSelectedTabIndex());
	}
}
