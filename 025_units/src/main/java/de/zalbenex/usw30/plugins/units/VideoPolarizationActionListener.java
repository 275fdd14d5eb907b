/*
 * Each action event queues a new VideoPolarizationTask on the shared THREAD_POOL; the task reaches
 * the controller through this listener's package-private controller field.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoPolarizationActionListener implements ActionListener {

	final UfoCompactControllerUFO340 controller;

	VideoPolarizationActionListener(UfoCompactControllerUFO340 controller) {
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new VideoPolarizationTask(this));
	}

}
