/*
 * Action listener that wraps each event in a new VideodecoderTask and queues it on the shared
 * THREAD_POOL; the task never sees the event itself.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideodecoderActionListener implements ActionListener {

	final UfoCompactControllerUFO340 controller;

	VideodecoderActionListener(UfoCompactControllerUFO340 controller) {
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new VideodecoderTask(this));
	}

}
