package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The change listener on the ZF frequency field.
 * 
 */
final class ZfFrequencyChangeListener implements ChangeListener {

	// instance fields
	final int zfIndex;
	final UfoCompactControllerUFO312 controller;

	// constructors
	ZfFrequencyChangeListener(UfoCompactControllerUFO312 controller, int zfIndex) {
		this.controller = controller;
		this.zfIndex = zfIndex;
	}

	// ChangeListener implementation
	@Override
	public final void stateChanged(ChangeEvent event) {
		// The handling runs on the thread pool, so the event thread is not held while the
		// controller works.
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new ZfFrequencyEventTask(this));
	}
}
