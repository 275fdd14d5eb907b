package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.InvocationUtility;

//////////////////////////////////////////////////////////////////////
/**
 * Invalidate the tree on a given tree runnable.
 */
//////////////////////////////////////////////////////////////////////

final class InvalidateTreeRunnable implements Runnable {
	final InvalidateTreeListener owner;

	InvalidateTreeRunnable(final InvalidateTreeListener a_owner) {
		owner = a_owner;
	}

	//////////////////////////////////////////////////////////////////
	/**
	 * Schedule the menu update as soon as possible.
	 */
	//////////////////////////////////////////////////////////////////
	public final void run() {
		final UpdateMenuRunnable r = new UpdateMenuRunnable(this);

		// The menu update is not done on this runnable's own thread; it is handed on to
		// invokeASAP.
		InvocationUtility.invokeASAP(r);
	}
}
