package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each event queues a new TransponderTask on the shared pool instead of working on the event thread.
 */
final class TransponderAction implements ActionListener
{
	final UfoCompactControllerUFO390 controller;
	
	TransponderAction( UfoCompactControllerUFO390 controller )
	{
		this.controller = controller;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent actionEvent)
	{
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(new TransponderTask(this));
	}
}
