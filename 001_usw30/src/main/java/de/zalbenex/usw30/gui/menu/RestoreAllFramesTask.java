package de.zalbenex.usw30.gui.menu;

//////////////////////////////////////////////////////////////////////
/**
 * Restore all internal frames.
 */
//////////////////////////////////////////////////////////////////////

final class RestoreAllFramesTask implements Runnable {
	private RestoreAllFramesRunnable owner;

	RestoreAllFramesTask(final RestoreAllFramesRunnable a_owner) {
		owner = a_owner;
	}

	public final void run() {
		// Path back to the controller: this runnable, then RestoreAllFramesRunnable, then
		// RestoreAllFramesListener.
		owner.owner.controller.restoreAllInternalFrames();
	}
}
