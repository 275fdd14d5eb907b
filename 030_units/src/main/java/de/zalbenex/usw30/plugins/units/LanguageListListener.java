package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * class for action listener for the language list of the tabs
 */
final class LanguageListListener implements ActionListener {

	final UfoCompactControllerUFO312 controller;

	LanguageListListener(UfoCompactControllerUFO312 controller) {
		
		this.controller = controller;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent e) {
		
		// Applying the language happens on the shared pool, keeping the event dispatch thread
		// responsive.
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new LanguageSelectionTask(this));
	}

}
