/*
 * Runnable whose only action, when run, is a call to the controller's updatePollingGUIComponents.
 */
package de.zalbenex.usw30.plugins.units;

final class PollingRefreshTask implements Runnable
{
	private UfoCompactControllerUFO313 controller;
	
	
	
	
	
	
	

	PollingRefreshTask(final UfoCompactControllerUFO313 controller)
	{
		this.controller = controller;
	}



	@Override
	public final void run()
	{
		this.controller.updatePollingGUIComponents();
	}
	
}
