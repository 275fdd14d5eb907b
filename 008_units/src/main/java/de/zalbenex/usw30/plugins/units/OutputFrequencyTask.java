/*
 * Asks the controller to update the output frequency; it passes no tab index, like
 * OutputLevelTask.
 */
package de.zalbenex.usw30.plugins.units;

final class OutputFrequencyTask implements Runnable
{
	private OutputFrequencyListener owner;
	
	OutputFrequencyTask( OutputFrequencyListener owner )
	{
	  this.owner = owner;
	}
			
	@Override
	public final void run()
	{
			this.owner.controller.updateOutputFrequency();
	}
}
