/*
 * Runnable wrapper that, when run, does nothing but refresh the controller's polled GUI
 * components.
 */
package de.zalbenex.usw30.plugins.units;

final class PollingUpdateTask implements Runnable
{
	
	private UfoCompactControllerUFO313 controller;
	
	
	
	
	
	
	

	PollingUpdateTask(final UfoCompactControllerUFO313 controller)
	{
		this.controller = controller;
	}
	
	
	
	@Override
	public final void run()
	{
		this.controller.updatePollingGUIComponents();
	}
	
}
