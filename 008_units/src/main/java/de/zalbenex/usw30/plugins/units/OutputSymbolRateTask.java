/*
 * Updates the output symbol rate on the controller for the tab selected when the task runs, not
 * when triggered.
 */
package de.zalbenex.usw30.plugins.units;

final class OutputSymbolRateTask implements Runnable
{
	private OutputSymbolRateAction owner;
	
	OutputSymbolRateTask( OutputSymbolRateAction owner )
	{
	  this.owner = owner;
	}
			
	@Override
	public final void run()
	{
			this.owner.controller.updateOutputSymbolRate(this.owner.controller.unitFrame.getSelectedTabIndex());
	}
}
