/*
 * Pool task that runs the controller's tuneOutput once, reaching the controller through the
 * listener that queued it.
 */
package de.zalbenex.usw30.plugins.units;

final class OutputFrequencyTask implements Runnable
{
	private OutputFrequencyChangeListener listener;

	OutputFrequencyTask(final OutputFrequencyChangeListener listener)
	{
		this.listener = listener;
	}

	public final void run()
	{
		listener.controller.tuneOutput();
	}
}
