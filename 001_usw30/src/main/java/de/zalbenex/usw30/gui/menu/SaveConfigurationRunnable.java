package de.zalbenex.usw30.gui.menu;

//////////////////////////////////////////////////////////////////////
/**
 * Save the configuration on a concurrent thread.
 */
//////////////////////////////////////////////////////////////////////

final class SaveConfigurationRunnable implements Runnable {
	private SaveConfigurationListener owner;

	SaveConfigurationRunnable(final SaveConfigurationListener a_owner) {
		owner = a_owner;
	}

	public final void run() {
		// The controller is reached through the listener, which is the only thing this runnable
		// holds.
		owner.controller.minimizeAllInternalFrames();
	}
}
