/*
 * On an action event, queues a new QamModulationTask on the shared THREAD_POOL. That task reads
 * this listener's controller field and calls sendQamModulation on it.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QamModulationListener implements ActionListener
{
	final UfoCompactControllerUFO386TP controller;

	QamModulationListener(UfoCompactControllerUFO386TP controllerInstance)
	{
		controller = controllerInstance;
	}

	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new QamModulationTask(this));
	}
}
