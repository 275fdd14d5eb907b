package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Führt die Aktion für den gewählten Tab im Thread-Pool aus.
 */
final class AudioCarrierModeActionListener implements ActionListener
{
	final UfoCompactControllerUFO340 controller;

	AudioCarrierModeActionListener(UfoCompactControllerUFO340 controller) {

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

		// Handled off the event thread as in AudioModeActionListener. Only the listener, and
		// through it the controller, is passed on.
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new AudioCarrierModeTask(this));
	}

}
