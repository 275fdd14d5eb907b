/*
 * Turns each action event into a new OutputLevelTask given this listener, and queues it on the
 * controllers' shared THREAD_POOL instead of working here.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OutputLevelActionListener implements ActionListener {

	final UfoCompactControllerUFO340 controller;

	OutputLevelActionListener(UfoCompactControllerUFO340 controller) {
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new OutputLevelTask(this));
	}

}
