/*
 * For each change of the output level control, queues a new OutputLevelTask on the shared thread
 * pool; the event object is unused.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OutputLevelListener implements ChangeListener
{
	OutputLevelListener(UfoCompactControllerUFO351 controller)
	{
		this.controller = controller;
	}

	@Override
	public final void stateChanged(ChangeEvent e)
	{
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new OutputLevelTask(this));
	}

	final UfoCompactControllerUFO351 controller;
}
