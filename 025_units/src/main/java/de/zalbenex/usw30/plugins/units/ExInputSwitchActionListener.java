/*
 * Action listener that hands each event to the shared THREAD_POOL as a new ExInputSwitchTask, so
 * the controller work runs apart from the thread that delivered the event.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExInputSwitchActionListener implements ActionListener {
	
	/**
	 * Package-visible so ExInputSwitchTask can reach the controller through this listener.
	 */
	final UfoCompactControllerUFO340ex1 controller;

	ExInputSwitchActionListener(UfoCompactControllerUFO340ex1 controller) {
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ExInputSwitchTask(this));
	}

}
