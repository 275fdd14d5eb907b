/*
 * Hands the input-switch change to the controller for the tab selected when the task runs, not
 * when clicked.
 */
package de.zalbenex.usw30.plugins.units;

final class InputSwitchTask implements Runnable
{
	private InputSwitchAction owner;
	
	InputSwitchTask( InputSwitchAction owner )
	{
	  this.owner = owner;
	}
			
	@Override
	public final void run()
	{
			this.owner.controller.handleInputSwitch(this.owner.controller.unitFrame.getSelectedTabIndex());
	}
}
