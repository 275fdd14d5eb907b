package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InputSwitchListener implements ActionListener {

	final UfoCompactControllerUFO386TP owner;

	InputSwitchListener(UfoCompactControllerUFO386TP owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// Each click queues a new InputSwitchTask on THREAD_POOL, keeping sendInputSwitch off the
		// Swing event thread.
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new InputSwitchTask(this));
	}
}
