package de.zalbenex.usw30.plugins.units;

final class BaseRefreshTask implements Runnable
{
	private BaseRefreshAction owner;
	
	BaseRefreshTask( BaseRefreshAction owner )
	{
	  this.owner = owner;
	}
			
	@Override
	public final void run()
	{
			// Takes no tab index; updates the output level through the controller.
			this.owner.controller.updateOutputLevel();
	}
}
