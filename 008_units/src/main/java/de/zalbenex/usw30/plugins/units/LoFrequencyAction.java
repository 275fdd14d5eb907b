/*
 * Turns each LO frequency action event into a LoFrequencyTask on the shared pool, keeping the
 * event thread free while the unit is written.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoFrequencyAction implements ActionListener
{
	final UfoCompactControllerUFO390 controller;
	
	LoFrequencyAction( UfoCompactControllerUFO390 controller )
	{
		this.controller = controller;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent actionEvent)
	{
      // One task per event, so quick repeated edits each send their own update.
      AbstractUfoCompactControllerBase.THREAD_POOL.execute(new LoFrequencyTask(this));
	}
}
