package de.zalbenex.usw30.plugins.units;

final class ControllerLTask implements Runnable {

	private VideoPolarizationActionListener listener;

	ControllerLTask(VideoPolarizationActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// The tab index comes from the frame when the pool runs this task.
		listener.controller.sendVideoPolarization(listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
