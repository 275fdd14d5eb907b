/*
 * Runnable that makes the listener's controller send the video polarization for the tab that is
 * selected when the task executes.
 */
package de.zalbenex.usw30.plugins.units;

final class VideoPolarizationTask implements Runnable {

	private VideoPolarizationActionListener listener;

	VideoPolarizationTask(VideoPolarizationActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.sendVideoPolarization(listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
