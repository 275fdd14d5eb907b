/*
 * Updates modulation on the controller for the tab selected at run time, not at event time.
 */
package de.zalbenex.usw30.plugins.units;

final class ModulationTask implements Runnable
{
	private ModulationAction owner;
	
	ModulationTask( ModulationAction owner )
	{
	  this.owner = owner;
	}
			
	@Override
	public final void run()
	{
		    this.owner.controller.updateModulation(this.owner.controller.unitFrame.getSelectedTabIndex());
	}
}
