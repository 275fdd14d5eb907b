package de.zalbenex.usw30.plugins.units;

final class LockTask implements Runnable
{
	private LockAction owner;
	
	LockTask( LockAction owner )
	{
	  this.owner = owner;
	}
			
	@Override
	public final void run()
	{
			// Calls updateHfPower for the tab selected when the task runs.
			this.owner.controller.updateHfPower(this.owner.controller.unitFrame.getSelectedTabIndex());
	}
}
