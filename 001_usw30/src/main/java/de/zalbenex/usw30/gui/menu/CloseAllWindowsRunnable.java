package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.InvocationUtility;

//////////////////////////////////////////////////////////////////////
/**
 * Hands restoring all internal frames and closing all channel units on to invokeASAP.
 */
//////////////////////////////////////////////////////////////////////

final class CloseAllWindowsRunnable implements Runnable {
	final CloseAllWindowsListener owner;

	//////////////////////////////////////////////////////////////////
	/**
	 * Use the given owner.
	 * 
	 * @param a_owner
	 *            The owner
	 */
	//////////////////////////////////////////////////////////////////
	CloseAllWindowsRunnable(final CloseAllWindowsListener a_owner) {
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
		CloseAllWindowsTask r = new CloseAllWindowsTask(this);

		// This runnable only schedules the work; restoreAllInternalFrames and closeAllChannelUnits run inside
		// CloseAllWindowsTask when invokeASAP runs it.
		InvocationUtility.invokeASAP(r);
	}
}
