/*
 * Queues a TwinBAudioModeTask on THREAD_POOL per action on twin B's tone mode switch;
 * applyAudioMode then stores and sends audioModeB.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TwinBAudioModeListener implements ActionListener {
	final UfoCompactControllerUFM340 controller;

	TwinBAudioModeListener(UfoCompactControllerUFM340 controller) {
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new TwinBAudioModeTask(this));
	}
}
