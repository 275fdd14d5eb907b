/*
 * Turns each change event into a ZfFrequencyTask on the shared pool, so the frequency handling
 * runs off the event thread.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ZfFrequencyListener implements ChangeListener
{
	final UfoCompactControllerUFO390 controller;
	
	ZfFrequencyListener( UfoCompactControllerUFO390 controller )
	{
		this.controller = controller;
	}
	
	@Override
	public final void stateChanged(final ChangeEvent changeEvent)
	{
      // Every change event queues a separate task, so fast changes can queue several.
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ZfFrequencyTask(this));
	}
}
