/*
 * Runs on the shared pool, reading the selected tab only when it runs, then updates that tab's
 * input frequency.
 */
package de.zalbenex.usw30.plugins.units;

final class InputFrequencyTask implements Runnable
{
	private InputFrequencyListener owner;
	
	InputFrequencyTask( InputFrequencyListener owner )
	{
	  this.owner = owner;
	}
			
	@Override
	public final void run()
	{
			this.owner.controller.updateInputFrequency(this.owner.controller.unitFrame.getSelectedTabIndex());
	}
}
