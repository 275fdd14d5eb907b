package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class Access1900ActionListener implements ActionListener {
	
	final UfoCompactControllerUFO340 controller;

	Access1900ActionListener(UfoCompactControllerUFO340 controller) {
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Queues a new task per click; the static handler runs on a pool thread.
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new Access1900Task(this));
	}

}
