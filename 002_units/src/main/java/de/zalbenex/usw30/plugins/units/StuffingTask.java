/*
 * A pool task that calls sendStuffing on the controller reached through its listener.
 */
package de.zalbenex.usw30.plugins.units;

final class StuffingTask implements Runnable
{
	private StuffingListener listener;

	StuffingTask(final StuffingListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.sendStuffing();
	}
}
