package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TwinAEListener implements ActionListener {
	final UfoCompactControllerUFM340 controller;

	TwinAEListener(UfoCompactControllerUFM340 paramControl) {
		this.controller = paramControl;
	}

	@Override
	public final void actionPerformed(ActionEvent paramEvent) {
		// Work runs on the shared thread pool, not the event thread; each click queues a fresh
		// task.
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new TwinAETask(this));
	}
}
