/*
 * Each action event queues a new SatListTask on the shared THREAD_POOL, which calls applySatList
 * on this listener's controller rather than here.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SatListActionListener implements ActionListener {

	final UfoCompactControllerUFO340 controller;

	SatListActionListener(UfoCompactControllerUFO340 controller) {
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new SatListTask(this));
	}

}
