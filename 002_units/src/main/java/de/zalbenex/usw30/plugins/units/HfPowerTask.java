/*
 * A pool task that, when run, calls sendHfPower on the controller it reaches through its listener.
 */
package de.zalbenex.usw30.plugins.units;

final class HfPowerTask implements Runnable
{
	private HfPowerListener listener;

	HfPowerTask(final HfPowerListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.sendHfPower();
	}
}
