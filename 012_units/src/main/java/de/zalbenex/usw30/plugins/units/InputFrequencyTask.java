/*
 * Pool task that runs the controller's tuneInput once, reaching the controller through the
 * listener that queued it.
 */
package de.zalbenex.usw30.plugins.units;

final class InputFrequencyTask implements Runnable
{
	private InputFrequencyChangeListener listener;

	InputFrequencyTask(final InputFrequencyChangeListener listener)
	{
		this.listener = listener;
	}

	public final void run()
	{
		listener.controller.tuneInput();
	}
}
