/*
 * A pool task that calls syncOutputSymbolRate, not a send method, on the controller reached
 * through its listener.
 */
package de.zalbenex.usw30.plugins.units;

final class OutputSymbolRateTask implements Runnable
{
	private OutputSymbolRateListener listener;

	OutputSymbolRateTask(final OutputSymbolRateListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.syncOutputSymbolRate();
	}
}
