package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The upload runs on the shared pool, off the event thread; each change event queues its own task.
 */
final class ControllerRefreshListener implements ChangeListener
{
	ControllerRefreshListener(UfoCompactControllerUFO351 controller)
	{
		this.controller = controller;
	}

	@Override
	public final void stateChanged(ChangeEvent e)
	{
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ControllerRefreshTask(this));
	}

	final UfoCompactControllerUFO351 controller;
}
