/*
 * Forwards an action on the output level spinner to the shared thread pool, which runs an
 * output-level upload so the listener returns without waiting.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OutLevelActionListener implements ActionListener {
	final UfoCompactControllerUFO382CI controller;

	OutLevelActionListener(UfoCompactControllerUFO382CI controller) {
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new OutLevelRunnable(this));		
	}
}
