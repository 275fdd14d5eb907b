package de.zalbenex.usw30.plugins.units;

/**
 * Calls handleThirdAction on whichever pool thread picks this task up.
 */
final class ThirdActionTask implements Runnable
{
	private ThirdActionListener listener;

	ThirdActionTask(final ThirdActionListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.handleThirdAction();
	}
}
