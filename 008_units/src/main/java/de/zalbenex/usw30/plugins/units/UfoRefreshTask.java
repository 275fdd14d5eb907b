package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

/**
 * Frequencies are refreshed first, then the panel values, then the enable state for both twins.
 * This order lets the enable state see the selections just written.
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
		this.controller.updateLOFrequency();

		this.controller.refreshOutputFrequency();
		// set values to gui
		this.controller.refreshTwinPanels();

		// update gui elements enable state
		this.controller.updateEnableState(GUIElement.TWIN.A.getIndex());
		this.controller.updateEnableState(GUIElement.TWIN.B.getIndex());
	}
}
