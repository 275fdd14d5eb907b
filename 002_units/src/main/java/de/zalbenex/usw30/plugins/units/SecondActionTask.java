package de.zalbenex.usw30.plugins.units;

/**
 * Calls handleSecondAction on whichever pool thread picks this task up.
 */
final class SecondActionTask implements Runnable
{
	private SecondActionListener listener;

	SecondActionTask(final SecondActionListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.handleSecondAction();
	}
}
