package de.zalbenex.usw30.plugins.units.ufo378tp;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

final class UpdateTwinStateTask implements Runnable {
	private TWIN twin;
	private Controller controller;
	
	UpdateTwinStateTask(Controller controller, TWIN twin){
		this.controller = controller;
		this.twin = twin;
	}
	@Override
	public final void run() {
		// The new transponder's input frequency is sent before its symbol rate, both without async
		// transfer.
		controller.setInputFrequency(twin, false);
		controller.updateInputSymbolRate(twin, false);
	}
}
