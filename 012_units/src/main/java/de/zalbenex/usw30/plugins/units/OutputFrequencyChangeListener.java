/*
 * Reacts to changes in the output frequency control by queueing an OutputFrequencyTask on the
 * shared thread pool, so tuneOutput runs on a pool thread rather than inside stateChanged.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OutputFrequencyChangeListener implements ChangeListener
{
	 final UfoCompactControllerUFO350 controller;

	OutputFrequencyChangeListener(final UfoCompactControllerUFO350 controller)
	{
	this.controller = controller;
	}

	public final void stateChanged(final ChangeEvent changeEvent)
	{
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new OutputFrequencyTask(this));
	}
}
