/*
 * Saves the PID table and only then reinitializes the PID list controller, so the list is rebuilt
 * after the save call returns.
 */
package de.zalbenex.usw30.plugins.units;

final class PidSaveTask implements Runnable
{
	PidSaveTask(PidButtonListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.savePidTable();
		listener.controller.pidListController.init();
	}
	
	private PidButtonListener listener;
}
