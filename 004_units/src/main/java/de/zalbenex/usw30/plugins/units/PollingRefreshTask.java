/*
 * Refreshes the controller's polling GUI components with the flag false, whereas TsRefreshTask
 * passes true.
 */
package de.zalbenex.usw30.plugins.units;

final class PollingRefreshTask implements Runnable
{
	PollingRefreshTask(UfoCompactControllerUFO351TP controller)
	{
		this.controller = controller;
	}

	@Override
	public final void run()
	{
		controller.updatePollingGUIComponents(false);
	}
	
	private UfoCompactControllerUFO351TP controller;
}
