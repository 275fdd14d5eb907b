package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * class for action listener for the program list of the tabs
 */
final class ProgramListListener implements ActionListener {
	
	final UfoCompactControllerUFO312 controller;
	
	ProgramListListener(UfoCompactControllerUFO312 controller) {
		this.controller = controller;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e) {
		
		// Runs the program selection on the shared pool so the event dispatch thread stays free meanwhile.
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ProgramSelectionTask(this));
	}
}
