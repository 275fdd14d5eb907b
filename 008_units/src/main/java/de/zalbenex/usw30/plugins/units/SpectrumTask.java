package de.zalbenex.usw30.plugins.units;

final class SpectrumTask implements Runnable
{
	private SpectrumChangeListener owner;
	
	SpectrumTask( SpectrumChangeListener owner )
	{
	  this.owner = owner;
	}
			
	@Override
	public final void run()
	{
			// Recomputes the input frequency for the tab selected at run time.
			this.owner.controller.updateInputFrequency(this.owner.controller.unitFrame.getSelectedTabIndex());
	}
}
