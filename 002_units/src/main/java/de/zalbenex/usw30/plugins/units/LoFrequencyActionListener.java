/*
 * Each action event queues a fresh LoFrequencyActionTask on the shared THREAD_POOL, so the LO
 * frequency and then the input frequency are sent outside the event-dispatching thread.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoFrequencyActionListener implements ActionListener {

	final UfoCompactControllerUFO386TP owner;

	LoFrequencyActionListener(UfoCompactControllerUFO386TP owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new LoFrequencyActionTask(this));
	}
}
