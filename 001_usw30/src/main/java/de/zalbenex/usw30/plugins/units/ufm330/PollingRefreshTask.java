/*
 * Refreshes the polling-driven GUI components once for each twin the controller reports, passing
 * false for every twin.
 */
package de.zalbenex.usw30.plugins.units.ufm330;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class PollingRefreshTask implements Runnable {
	
	private Controller controller;
	
	PollingRefreshTask(Controller controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		for (GUIElement.TWIN twinValue : (Iterable<GUIElement.TWIN>) controller.getChannelUnitIdentifiers()) {
			controller.updatePollingGUIComponents(twinValue, false);
		}
	}
}
