package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Each change event queues its own RealBandwidthTask on THREAD_POOL, so bursts of changes queue
 * several.
 */
final class RealBandwidthListener implements ChangeListener
{
	final UfoCompactControllerUFO386TP controller;

	RealBandwidthListener(UfoCompactControllerUFO386TP controllerInstance)
	{
		controller = controllerInstance;
	}

	@Override
	public final void stateChanged(final ChangeEvent event)
	{
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new RealBandwidthTask(this));
	}
}
