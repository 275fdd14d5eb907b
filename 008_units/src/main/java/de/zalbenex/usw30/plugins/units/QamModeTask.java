/*
 * Updates the QAM mode on the controller for the tab selected when the task runs.
 */
package de.zalbenex.usw30.plugins.units;

final class QamModeTask implements Runnable
{
	private QamModeAction owner;
	
	QamModeTask( QamModeAction owner )
	{
	  this.owner = owner;
	}
			
	@Override
	public final void run()
	{
			this.owner.controller.updateQamMode(this.owner.controller.unitFrame.getSelectedTabIndex());
	}
}
