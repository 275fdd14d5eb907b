package de.zalbenex.usw30.plugins.units;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Focus listener that writes the RDS text of view stream B.
 * 
 */

final class StreamBFocusListener implements FocusListener {

	// instance fields
	final UfoCompactControllerUFO312 controller;

	// constructors
	StreamBFocusListener(UfoCompactControllerUFO312 controller) {
		this.controller = controller;
	}

	// FocusListener implementation
	@Override
	public final void focusGained(FocusEvent event) {
		// NOOP
	}

	/**
	 * Every focus loss writes stream B's RDS text on the thread pool, whether or not it was
	 * edited.
	 */
	@Override
	public final void focusLost(FocusEvent event) {
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new StreamBFocusTask(this));
	}
}
