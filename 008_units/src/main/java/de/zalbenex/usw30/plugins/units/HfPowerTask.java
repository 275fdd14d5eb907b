/*
 * Runs on the shared pool and updates HF power for whichever tab is selected when it runs.
 */
package de.zalbenex.usw30.plugins.units;

final class HfPowerTask implements Runnable
{
	private HfPowerAction owner;
	
	HfPowerTask( HfPowerAction owner )
	{
	  this.owner = owner;
	}
			
	@Override
	public final void run()
	{
			this.owner.controller.updateHfPower(this.owner.controller.unitFrame.getSelectedTabIndex());
	}
}
