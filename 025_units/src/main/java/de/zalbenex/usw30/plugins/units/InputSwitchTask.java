/*
 * Runnable that calls handleInputSwitch on the listener's controller, passing the tab index
 * selected at the moment it runs.
 */
package de.zalbenex.usw30.plugins.units;

final class InputSwitchTask implements Runnable {

	private InputSwitchActionListener listener;

	InputSwitchTask(InputSwitchActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.handleInputSwitch(listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
