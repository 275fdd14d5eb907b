package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.InvocationUtility;

//////////////////////////////////////////////////////////////////////
/**
 * The refresh menu runnable.
 */
//////////////////////////////////////////////////////////////////////

final class RefreshMenuRunnable implements Runnable {
	final RefreshMenuListener owner;

	//////////////////////////////////////////////////////////////////
	/**
	 * Use the given owner.
	 * 
	 * @param a_owner
	 *            The owner
	 */
	//////////////////////////////////////////////////////////////////
	RefreshMenuRunnable(final RefreshMenuListener a_owner) {
		owner = a_owner;
	}

	//////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	//////////////////////////////////////////////////////////////////
	public final void run() {
		RefreshMenuUpdateRunnable r = new RefreshMenuUpdateRunnable(this);

		// This runnable only schedules the work; restoreAllInternalFrames and closeAllChannelUnits run inside
		// RefreshMenuUpdateRunnable when invokeASAP runs it.
		InvocationUtility.invokeASAP(r);
	}
}
