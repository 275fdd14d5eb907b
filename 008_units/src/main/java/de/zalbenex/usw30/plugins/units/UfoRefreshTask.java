package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

/**
 * The twin panels and their input/output views are filled from the parameters first (frequencies
 * and selections), then the polled values, then the enable state for both twins. This order lets
 * the enable state see the selections just written.
 */
final class UfoRefreshTask implements Runnable
{
	private UfoCompactControllerUFO390 controller;
	
	UfoRefreshTask( UfoCompactControllerUFO390 controller )
	{
	  this.controller = controller;
	}
			
	@Override
	public final void run()
	{
		UfoCompactControllerUFO390.initTwinPanelA(this.controller);

		UfoCompactControllerUFO390.initTwinPanelB(this.controller);
		// set values to gui
		this.controller.refreshTwinPanels();

		// update gui elements enable state
		this.controller.updateEnableState(GUIElement.TWIN.A.getIndex());
		this.controller.updateEnableState(GUIElement.TWIN.B.getIndex());
	}
}
