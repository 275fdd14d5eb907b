/*
 * Refreshes the polled GUI components of every channel unit in turn, passing false each time, as
 * UpdatePollingTask does for one twin.
 */
package de.zalbenex.usw30.plugins.units.ufo378tp;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

final class UpdateAllPollingTask implements Runnable {
	private Controller controller;
	
	UpdateAllPollingTask(Controller controller){
		this.controller = controller;
	}
	@Override
	public final void run() {
		for (TWIN twin : controller.getChannelUnitIdentifiers()) {
			controller.updatePollingGUIComponents(twin, false);
		}
	}
}
