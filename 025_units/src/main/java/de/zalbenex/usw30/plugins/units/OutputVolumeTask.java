/*
 * Runnable that makes the listener's controller send the output volume for the tab selected at the
 * moment the task runs.
 */
package de.zalbenex.usw30.plugins.units;

final class OutputVolumeTask implements Runnable {

	private OutputVolumeActionListener listener;

	OutputVolumeTask(OutputVolumeActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.sendOutputVolume(listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
