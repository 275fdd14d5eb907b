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
		// Twin state is updated before program filter state, both with false.
		controller.updateTwinState(twin, false);
		controller.updateProgramFilterState(twin, false);
	}
}
