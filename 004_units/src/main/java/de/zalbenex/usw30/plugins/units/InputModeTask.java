/*
 * Uploads the new input mode, then has the controller handle the input frequency and after that
 * the output frequency.
 */
package de.zalbenex.usw30.plugins.units;

final class InputModeTask implements Runnable
{
	InputModeTask(InputModeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.uploadInputMode();
		listener.controller.handleInputFrequency();
		listener.controller.handleOutputFrequency();
	}

	private InputModeListener listener;
}
