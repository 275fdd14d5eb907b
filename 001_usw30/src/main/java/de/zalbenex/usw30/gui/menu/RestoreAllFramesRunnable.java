package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.InvocationUtility;

//////////////////////////////////////////////////////////////////////
/**
 * Hand the restore of all internal frames on to invokeASAP.
 */
//////////////////////////////////////////////////////////////////////

final class RestoreAllFramesRunnable implements Runnable {
	final RestoreAllFramesListener owner;

	RestoreAllFramesRunnable(final RestoreAllFramesListener a_owner) {
		owner = a_owner;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Schedule the restore as soon as possible.
	 */
	//////////////////////////////////////////////////////////////////
	public final void run() {
		final RestoreAllFramesTask r = new RestoreAllFramesTask(this);

		// The restore is not done on this runnable's own thread; it is handed on to
		// invokeASAP.
		InvocationUtility.invokeASAP(r);
	}
}
