package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Queues a new ThirdActionTask on THREAD_POOL per event instead of calling the controller
 * directly.
 */
final class ThirdActionListener implements ActionListener
{
	final UfoCompactControllerUFO386TP controller;

	ThirdActionListener(UfoCompactControllerUFO386TP controllerInstance)
	{
		controller = controllerInstance;
	}

	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ThirdActionTask(this));
	}
}
