/*
 * Wraps the controller's updateStatusDisplay call in a Runnable so it can be scheduled like the
 * other tasks.
 */
package de.zalbenex.usw30.plugins.units;

final class UpdateStatusDisplayTask implements Runnable
{

	private UfoCompactControllerUFO354 instance;

	UpdateStatusDisplayTask(UfoCompactControllerUFO354 instance)
	{
		this.instance = instance;
	}

	public final void run()
	{
		this.instance.updateStatusDisplay();
	}
}
