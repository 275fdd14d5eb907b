package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * class for action listener for reload button of the tables 
 */
final class TabReloadListener implements ActionListener {

	final UfoCompactControllerUFO312 controller;

	TabReloadListener(UfoCompactControllerUFO312 controller) {
		
		this.controller = controller;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e) {
		
		// Loading the table happens on the shared pool, keeping the event dispatch thread
		// responsive.
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new TabReloadTask(this));
	}

}
