/*
 * Runnable that calls handleInputSwitch on the listener's controller with the tab selected at run
 * time, not when the event fired.
 */
package de.zalbenex.usw30.plugins.units;

final class ExInputSwitchTask implements Runnable {

	private ExInputSwitchActionListener listener;

	ExInputSwitchTask(ExInputSwitchActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.handleInputSwitch(listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
