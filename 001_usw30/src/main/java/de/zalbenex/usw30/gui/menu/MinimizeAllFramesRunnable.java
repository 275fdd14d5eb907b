/*
 * Calls minimizeAllInternalFrames on the controller held by the listener that created it;
 * MinimizeAllFramesListener submits it to the application's executor.
 */
package de.zalbenex.usw30.gui.menu;

//////////////////////////////////////////////////////////////////////
/**
 * Minimize all internal frames on a concurrent thread.
 */
//////////////////////////////////////////////////////////////////////

final class MinimizeAllFramesRunnable implements Runnable {
	private MinimizeAllFramesListener owner;

	MinimizeAllFramesRunnable(final MinimizeAllFramesListener a_owner) {
		owner = a_owner;
	}

	public final void run() {
		owner.controller.minimizeAllInternalFrames();
	}
}
