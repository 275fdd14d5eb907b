/*
 * Refreshes the polling GUI components for both flag values, true then false, passing false as the
 * second argument each time.
 */
package de.zalbenex.usw30.plugins.units;

final class PollingRefreshTask implements Runnable {
	private UfoCompactControllerUFO357TP controller;
	
	PollingRefreshTask(UfoCompactControllerUFO357TP controller) {
		this.controller = controller;
	}
	
	@Override
	public final void run() {
		controller.updatePollingGUIComponents(true, false);
		controller.updatePollingGUIComponents(false, false);
	}
}
