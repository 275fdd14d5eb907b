/*
 * Action listener whose events each queue a new LoFrequencyTask on the shared THREAD_POOL, so a
 * burst of events queues several tasks, each reading the tab itself.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoFrequencyActionListener implements ActionListener {

	final UfoCompactControllerUFO340 controller;

	LoFrequencyActionListener(UfoCompactControllerUFO340 controller) {
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new LoFrequencyTask(this));
	}

}
