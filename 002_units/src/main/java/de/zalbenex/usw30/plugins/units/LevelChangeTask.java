package de.zalbenex.usw30.plugins.units;

/**
 * Calls handleLevelChange on whichever pool thread picks this task up.
 */
final class LevelChangeTask implements Runnable
{
	private LevelChangeListener listener;

	LevelChangeTask(final LevelChangeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.handleLevelChange();
	}
}
