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
			// The selected tab is read once, so all steps act on the same twin.
			int tabIndex = this.owner.controller.unitFrame.getSelectedTabIndex();
			this.owner.controller.getPortController().setLOFrequencyToUFX(
					this.owner.controller.refSatInputController[tabIndex].handleLOFreq(), 
					tabIndex, 
					this.owner.controller.getUnit().getType());
			this.owner.controller.updateLOFrequency(tabIndex);
			this.owner.controller.updateInputFrequency(tabIndex);
	}
}
