package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Each change event queues an OutputSymbolRateTask on the shared pool, keeping the event thread free.
 */
final class OutputSymbolRateAction implements ChangeListener
{
	final UfoCompactControllerUFO390 controller;
	
	OutputSymbolRateAction( UfoCompactControllerUFO390 controller )
	{
		this.controller = controller;
	}
	
	@Override
	public final void stateChanged(final ChangeEvent changeEvent)
	{
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(new OutputSymbolRateTask(this));
	}
}
