package de.zalbenex.usw30.plugins.units;

final class ModeTask implements Runnable
{
	private ModeAction owner;
	
	ModeTask( ModeAction owner )
	{
	  this.owner = owner;
	}
			
	@Override
	public final void run()
	{
			// Calls updateQamMode for the tab selected when the task runs.
			this.owner.controller.updateQamMode(this.owner.controller.unitFrame.getSelectedTabIndex());
	}
}
