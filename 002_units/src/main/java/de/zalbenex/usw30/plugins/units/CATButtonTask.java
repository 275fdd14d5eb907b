package de.zalbenex.usw30.plugins.units;

/**
 * Calls startCATProcessing on whichever pool thread picks this task up.
 */
final class CATButtonTask implements Runnable
{
	private CATButtonListener listener;

	CATButtonTask(final CATButtonListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.startCATProcessing();
	}
}
