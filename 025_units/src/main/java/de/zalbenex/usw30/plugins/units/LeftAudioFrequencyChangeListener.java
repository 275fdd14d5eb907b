/*
 * Each change event queues a fresh LeftAudioFrequencyTask on the shared THREAD_POOL, so rapid
 * changes run as separate tasks; the task receives this listener.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class LeftAudioFrequencyChangeListener implements ChangeListener {

	final UfoCompactControllerUFO340 controller;

	LeftAudioFrequencyChangeListener(UfoCompactControllerUFO340 controller) {
		this.controller = controller;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new LeftAudioFrequencyTask(this));
	}

}
