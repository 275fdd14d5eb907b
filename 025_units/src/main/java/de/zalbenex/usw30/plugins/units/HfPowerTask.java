/*
 * Runnable that has the listener's controller send its Hf power value for the tab selected when
 * run() executes.
 */
package de.zalbenex.usw30.plugins.units;

final class HfPowerTask implements Runnable {

	private HfPowerActionListener listener;

	HfPowerTask(HfPowerActionListener listener) {
		this.listener = listener;
	}


	@Override
	public final void run() {
		listener.controller.sendHfPower(listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
