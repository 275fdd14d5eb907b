/*
 * Each action event queues a new HfPowerTask on the shared THREAD_POOL; the task reaches the
 * controller through this listener's package-private field.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HfPowerActionListener implements ActionListener {

	final UfoCompactControllerUFO340 controller;

	HfPowerActionListener(UfoCompactControllerUFO340 controller) {
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new HfPowerTask(this));
	}

}
