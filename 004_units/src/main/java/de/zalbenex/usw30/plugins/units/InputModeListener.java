/*
 * Turns each input mode action into a new InputModeTask on the shared thread pool; the event
 * object is not inspected.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InputModeListener implements ActionListener
{
	InputModeListener(UfoCompactControllerUFO351 controller)
	{
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new InputModeTask(this));
	}

	final UfoCompactControllerUFO351 controller;
}
