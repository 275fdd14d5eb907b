package de.zalbenex.usw30.plugins.units;

final class ControllerDTask implements Runnable {

	private TvStandardActionListener listener;

	ControllerDTask(TvStandardActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Takes no tab index, unlike most tasks here that target the selected tab.
		listener.controller.sendTvStandard();
	}

}
