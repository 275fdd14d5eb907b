/*
 * Every change event queues a new OutputFrequencyTask on the shared THREAD_POOL; that task reaches
 * applyOutputFrequency through this listener's package-private controller field.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OutputFrequencyChangeListener implements ChangeListener {

	final UfoCompactControllerUFO340 controller;

	OutputFrequencyChangeListener(UfoCompactControllerUFO340 controller) {
		this.controller = controller;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new OutputFrequencyTask(this));
	}

}
