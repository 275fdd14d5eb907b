package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Queues a new ProgramTableButtonTask on THREAD_POOL per event instead of calling the controller
 * directly.
 */
final class ProgramTableButtonListener implements ActionListener
{
	final UfoCompactControllerUFO386TP controller;

	ProgramTableButtonListener(UfoCompactControllerUFO386TP controllerInstance)
	{
		controller = controllerInstance;
	}

	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ProgramTableButtonTask(this));
	}
}
