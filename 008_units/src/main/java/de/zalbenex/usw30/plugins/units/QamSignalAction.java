package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Each change event queues a QamSignalTask on the shared pool, keeping the event thread free.
 */
final class QamSignalAction implements ChangeListener
{
	final UfoCompactControllerUFO390 controller;
	
	QamSignalAction( UfoCompactControllerUFO390 controller )
	{
		this.controller = controller;
	}
	
	@Override
	public final void stateChanged(final ChangeEvent changeEvent)
	{
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(new QamSignalTask(this));
	}
}
