package de.zalbenex.usw30.plugins.units;

final class InputFrequencyTask implements Runnable
{
	private InputFrequencyChangeListener module;

	InputFrequencyTask(final InputFrequencyChangeListener module)
	{
		this.module = module;
	}

	/**
	 * Runs on a pool thread and sends the current input frequency.
	 */
	public final void run()
	{
		module.controller.tuneInput();
	}
}
