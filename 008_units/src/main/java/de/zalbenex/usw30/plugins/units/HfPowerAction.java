package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each action event queues an HfPowerTask on the shared pool, keeping the event thread free.
 */
final class HfPowerAction implements ActionListener
{
	final UfoCompactControllerUFO390 controller;
	
	HfPowerAction( UfoCompactControllerUFO390 controller )
	{
		this.controller = controller;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent actionEvent)
	{
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new HfPowerTask(this));
	}
}
