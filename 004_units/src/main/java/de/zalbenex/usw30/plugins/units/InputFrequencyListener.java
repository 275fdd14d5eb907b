/*
 * Reacts to each change of the input frequency control by queuing a new InputFrequencyTask on the
 * shared pool, so the handling leaves the listener's thread.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class InputFrequencyListener implements ChangeListener
{
	InputFrequencyListener(UfoCompactControllerUFO351 controller)
	{
		this.controller = controller;
		
	}

	@Override
	public final void stateChanged(ChangeEvent e)
	{
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new InputFrequencyTask(this));
	}

	final UfoCompactControllerUFO351 controller;
}
