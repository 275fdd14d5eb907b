/*
 * Updates the transponder on the controller for the tab that is selected when this task runs.
 */
package de.zalbenex.usw30.plugins.units;

final class TransponderTask implements Runnable
{
	private TransponderAction owner;
	
	TransponderTask( TransponderAction owner )
	{
	  this.owner = owner;
	}
			
	@Override
	public final void run()
	{
			this.owner.controller.updateTransponder(this.owner.controller.unitFrame.getSelectedTabIndex());
	}
}
