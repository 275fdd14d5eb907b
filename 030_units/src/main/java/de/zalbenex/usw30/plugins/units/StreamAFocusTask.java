package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

/**
 * Handles the focus lost event on view stream A.
 * 
 */

final class StreamAFocusTask implements Runnable {

	// instance fields
	private StreamAFocusListener listener;

	// constructors
	StreamAFocusTask(StreamAFocusListener listener) {
		this.listener = listener;
	}

	// Runnable implementation
	@Override
	public final void run() {
		// This always writes stream A, whichever tab is currently selected.
		this.listener.controller.writeRdsText(GUIElement.TWIN.A.getIndex());
	}
}
