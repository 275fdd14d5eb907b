/*
 * Wraps each action event for a UFO385 controller in a SpectrumTask built from this listener and
 * runs it on the controller's pool, not on the event thread.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each action event queues a separate task on THREAD_POOL.
 */
final class SpectrumActionListener implements ActionListener {
	
	final UfoCompactControllerUFO385 controller;

	SpectrumActionListener(UfoCompactControllerUFO385 controller) {
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		controller.THREAD_POOL.execute(new SpectrumTask(this));   
	}
}
