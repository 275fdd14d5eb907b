package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Queues a new CATButtonTask on THREAD_POOL per event instead of calling the controller
 * directly.
 */
final class CATButtonListener implements ActionListener
{
	final UfoCompactControllerUFO386TP controller;

	CATButtonListener(UfoCompactControllerUFO386TP controllerInstance)
	{
		controller = controllerInstance;
	}

	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new CATButtonTask(this));
	}
}
