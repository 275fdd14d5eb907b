/*
 * Runs on the shared pool and uploads the HF power setting through the listener's controller.
 */
package de.zalbenex.usw30.plugins.units;

final class HfPowerTask implements Runnable
{
	HfPowerTask(HfPowerListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.uploadHfPower();
	}

	private HfPowerListener listener;
}
