package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Each change event queues an InputFrequencyTask on the shared pool, so rapid changes can queue several
 * tasks.
 */
final class InputFrequencyListener implements ChangeListener
{
	final UfoCompactControllerUFO390 controller;
	
	InputFrequencyListener( UfoCompactControllerUFO390 controller )
	{
		this.controller = controller;
	}
	
	@Override
	public final void stateChanged(final ChangeEvent changeEvent)
	{
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(new InputFrequencyTask(this));
	}
}
