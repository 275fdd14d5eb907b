/*
 * Runnable that has the listener's controller send the video hub setting for the tab selected when
 * it runs.
 */
package de.zalbenex.usw30.plugins.units;

final class VideoHubTask implements Runnable{

	private VideoHubActionListener listener;

	VideoHubTask(VideoHubActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.sendVideoHub(listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
