package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Führt die Aktion für den gewählten Tab im Thread-Pool aus.
 */
final class AudioModeActionListener implements ActionListener
{

	final UfoCompactControllerUFO340 controller;

	AudioModeActionListener(UfoCompactControllerUFO340 controller) {

		this.controller = controller;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
	 * )
	 */
	public final void actionPerformed(ActionEvent e) {

		// The handling goes to THREAD_POOL so the event thread returns at once. Nothing from the
		// event is passed on.
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new AudioModeTask(this));
	}

}
