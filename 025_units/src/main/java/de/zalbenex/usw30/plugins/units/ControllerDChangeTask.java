package de.zalbenex.usw30.plugins.units;

final class ControllerDChangeTask implements Runnable {

	private InputFrequencyChangeListener listener;

	ControllerDChangeTask(InputFrequencyChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// The selected tab is read at run time and picks which tab is sent.
		listener.controller.sendInputFrequency(listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
