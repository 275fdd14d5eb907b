/*
 * Refreshes the polled GUI components of a single channel unit; UpdateAllPollingTask repeats this
 * for every twin.
 */
package de.zalbenex.usw30.plugins.units.ufo378tp;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

final class UpdatePollingTask implements Runnable {
	private TWIN twin;
	private Controller controller;
	
	UpdatePollingTask(Controller controller, TWIN twin){
		this.controller = controller;
		this.twin = twin;
	}
	@Override
	public final void run() {
		controller.updatePollingGUIComponents(twin, false);
	}
}
