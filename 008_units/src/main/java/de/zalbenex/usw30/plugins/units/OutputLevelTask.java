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
			// Calls updateSpectrum for the tab selected when the task runs.
			this.owner.controller.updateSpectrum(this.owner.controller.unitFrame.getSelectedTabIndex());
	}
}
