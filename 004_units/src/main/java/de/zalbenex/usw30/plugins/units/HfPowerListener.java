/*
 * Forwards each HF output action to the shared thread pool as a new HfPowerTask, so the upload
 * runs off the calling thread.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HfPowerListener implements ActionListener
{
	HfPowerListener(UfoCompactControllerUFO351 controller)
	{
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new HfPowerTask(this));
	}

	final UfoCompactControllerUFO351 controller;
}
