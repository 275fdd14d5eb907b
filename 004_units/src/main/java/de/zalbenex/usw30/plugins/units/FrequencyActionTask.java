package de.zalbenex.usw30.plugins.units;

final class FrequencyActionTask implements Runnable
{
	FrequencyActionTask(FrequencyActionListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		// The steps run in sequence on one thread, so the mode upload finishes before the
		// frequencies are handled.
		listener.controller.uploadInputMode();
		listener.controller.handleInputFrequency();
		listener.controller.handleOutputFrequency();
	}

	private FrequencyActionListener listener;
}
