/*
 * Asks the controller for an output level update, without passing a tab index.
 */
package de.zalbenex.usw30.plugins.units;

final class OutputLevelTask implements Runnable
{
	private OutputLevelAction owner;
	
	OutputLevelTask( OutputLevelAction owner )
	{
	  this.owner = owner;
	}
			
	@Override
	public final void run()
	{
			this.owner.controller.updateOutputLevel();
	}
}
