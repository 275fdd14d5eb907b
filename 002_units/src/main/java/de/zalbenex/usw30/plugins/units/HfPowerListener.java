/*
 * Reacts to an action event by queuing a new HfPowerTask on the shared THREAD_POOL. That task
 * later uses this listener's controller to call sendHfPower.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HfPowerListener implements ActionListener
{
	final UfoCompactControllerUFO386TP controller;

	HfPowerListener(UfoCompactControllerUFO386TP controllerInstance)
	{
		controller = controllerInstance;
	}

	@Override
	public final void actionPerformed(final ActionEvent event)
	{
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new HfPowerTask(this));
	}
}
