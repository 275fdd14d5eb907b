/*
 * Each action event queues a new SatIdActionTask on the shared THREAD_POOL, so sendSatID runs on a
 * pool thread and not in the event handler.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SatIdActionListener implements ActionListener {

	final UfoCompactControllerUFO386TP owner;

	SatIdActionListener(UfoCompactControllerUFO386TP owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new SatIdActionTask(this));
	}
}
