/*
 * Every action event queues a fresh VideoHubTask on the shared THREAD_POOL, so repeated clicks run
 * as separate tasks; each task receives this listener.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VideoHubActionListener implements ActionListener {

	final UfoCompactControllerUFO340 controller;

	VideoHubActionListener(UfoCompactControllerUFO340 controller) {
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new VideoHubTask(this));
	}

}
