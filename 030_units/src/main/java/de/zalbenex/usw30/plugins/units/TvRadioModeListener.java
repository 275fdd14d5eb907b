package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * class for action listener for select radio button of the current tv radio table
 */
final class TvRadioModeListener implements ActionListener {

	final UfoCompactControllerUFO312 controller;

	TvRadioModeListener(UfoCompactControllerUFO312 controller) {
		
		this.controller = controller;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e) {
		
		// Writing the mode runs on the shared pool so the event dispatch thread is not blocked.
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new TvRadioModeTask(this));
	}

}
