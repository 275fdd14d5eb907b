package de.zalbenex.usw30.plugins.units;

/**
 * Calls sendRealBandwidth on whichever pool thread picks this task up.
 */
final class RealBandwidthTask implements Runnable
{
	private RealBandwidthListener listener;

	RealBandwidthTask(final RealBandwidthListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.sendRealBandwidth();
	}
}
