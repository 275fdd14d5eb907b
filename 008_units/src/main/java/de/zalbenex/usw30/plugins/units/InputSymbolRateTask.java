/*
 * Runs on the shared pool, reading the selected tab only when it runs, then updates that tab's
 * input symbol rate.
 */
package de.zalbenex.usw30.plugins.units;

final class InputSymbolRateTask implements Runnable
{
	private InputSymbolRateAction owner;
	
	InputSymbolRateTask( InputSymbolRateAction owner )
	{
	  this.owner = owner;
	}
			
	@Override
	public final void run()
	{
			this.owner.controller.updateInputSymbolRate(this.owner.controller.unitFrame.getSelectedTabIndex());
	}
}
