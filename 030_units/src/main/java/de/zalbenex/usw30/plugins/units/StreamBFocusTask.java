package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

/**
 * Handles the focus lost event on view stream B.
 * 
 */
final class StreamBFocusTask implements Runnable {

	// instance fields
	private StreamBFocusListener listener;

	// constructors
	StreamBFocusTask(StreamBFocusListener listener) {
		this.listener = listener;
	}

	// Runnable implementation
	@Override
	public final void run() {
		// This always writes stream B, whichever tab is currently selected.
		this.listener.controller.writeRdsText(GUIElement.TWIN.B.getIndex());
	}
}
