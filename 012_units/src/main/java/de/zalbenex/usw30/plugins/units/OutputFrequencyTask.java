package de.zalbenex.usw30.plugins.units;

final class OutputFrequencyTask implements Runnable
{
	private OutputFrequencyChangeListener module;

	OutputFrequencyTask(final OutputFrequencyChangeListener module)
	{
		this.module = module;
	}

	/**
	 * Runs on a pool thread and sends the current output frequency.
	 */
	public final void run()
	{
		module.controller.tuneOutput();
	}
}
