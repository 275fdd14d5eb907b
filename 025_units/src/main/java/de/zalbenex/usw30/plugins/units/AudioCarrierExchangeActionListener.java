/*
 * Each action event queues a new AudioCarrierExchangeTask on the shared thread pool, so the
 * exchange runs off the calling thread; the task reaches the controller through this listener's
 * field.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AudioCarrierExchangeActionListener implements ActionListener {

	final UfoCompactControllerUFO340 controller;

	AudioCarrierExchangeActionListener(UfoCompactControllerUFO340 controller) {
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new AudioCarrierExchangeTask(this));
	}

}
