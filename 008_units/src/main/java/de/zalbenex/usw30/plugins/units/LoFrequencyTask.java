package de.zalbenex.usw30.plugins.units;

final class LoFrequencyTask implements Runnable
{
	private LoFrequencyAction owner;
	
	LoFrequencyTask( LoFrequencyAction parent )
	{
	  this.owner = parent;
	}
			
	@Override
	public final void run()
	{
			// The selected tab is read separately for each step, so a tab change while this runs
			// can make the steps act on different twins.
			this.owner.controller.getPortController().setLOFrequencyToUFX(
					this.owner.controller.refSatInputController[this.owner.controller.unitFrame.getSelectedTabIndex()].handleLOFreq(), 
					this.owner.controller.unitFrame.getSelectedTabIndex(), 
					this.owner.controller.getUnit().getType());
			this.owner.controller.updateLOFrequency(this.owner.controller.unitFrame.getSelectedTabIndex());
			this.owner.controller.updateInputFrequency(this.owner.controller.unitFrame.getSelectedTabIndex());
	}
}
