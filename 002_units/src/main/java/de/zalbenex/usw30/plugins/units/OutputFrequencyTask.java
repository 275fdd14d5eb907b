/*
 * A pool task that calls sendOutputFrequency on the controller held by the listener it was built
 * with.
 */
package de.zalbenex.usw30.plugins.units;

final class OutputFrequencyTask implements Runnable
{
	private OutputFrequencyListener listener;

	OutputFrequencyTask(final OutputFrequencyListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.sendOutputFrequency();
	}
}
