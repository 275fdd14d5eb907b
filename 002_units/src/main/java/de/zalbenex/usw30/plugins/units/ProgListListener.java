package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProgListListener implements ActionListener {

	final UfoCompactControllerUFO386TP owner;

	ProgListListener(UfoCompactControllerUFO386TP owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Each action queues a ProgListTask on THREAD_POOL, off the Swing event thread.
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ProgListTask(this));
	}
}
