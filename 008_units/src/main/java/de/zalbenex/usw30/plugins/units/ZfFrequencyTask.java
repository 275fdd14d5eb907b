/*
 * Passes the Zf frequency change to the satellite-input controller entry for the tab selected when
 * the task runs.
 */
package de.zalbenex.usw30.plugins.units;

final class ZfFrequencyTask implements Runnable
{
	private ZfFrequencyListener owner;
	
	ZfFrequencyTask( ZfFrequencyListener owner )
	{
	  this.owner = owner;
	}
			
	@Override
	public final void run()
	{
			this.owner.controller.refSatInputController[this.owner.controller.unitFrame.getSelectedTabIndex()].handleZfFrequency();
	}
}
