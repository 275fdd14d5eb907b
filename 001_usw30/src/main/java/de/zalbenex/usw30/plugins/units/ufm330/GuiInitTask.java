/*
 * Initialises the GUI components once for each twin the controller reports, in the order the
 * controller returns them.
 */
package de.zalbenex.usw30.plugins.units.ufm330;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class GuiInitTask implements Runnable {

	private Controller controller;

	GuiInitTask(Controller controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		for (GUIElement.TWIN twinValue : (Iterable<GUIElement.TWIN>) controller.getChannelUnitIdentifiers()) {
			controller.initGUIComponents(twinValue);
		}
	}
}
