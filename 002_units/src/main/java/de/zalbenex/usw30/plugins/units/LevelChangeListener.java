package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Each change event queues its own LevelChangeTask on THREAD_POOL, so bursts of changes queue
 * several.
 */
final class LevelChangeListener implements ChangeListener
{
	final UfoCompactControllerUFO386TP controller;

	LevelChangeListener(UfoCompactControllerUFO386TP controllerInstance)
	{
		controller = controllerInstance;
	}

	@Override
	public final void stateChanged(final ChangeEvent event)
	{
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new LevelChangeTask(this));
	}
}
