/*
 * Updates the spectrum setting on the controller for the tab selected at run time.
 */
package de.zalbenex.usw30.plugins.units;

final class SpectrumTask implements Runnable
{
	private SpectrumAction owner;
	
	SpectrumTask( SpectrumAction owner )
	{
	  this.owner = owner;
	}
			
	@Override
	public final void run()
	{
			this.owner.controller.updateSpectrum(this.owner.controller.unitFrame.getSelectedTabIndex());
	}
}
