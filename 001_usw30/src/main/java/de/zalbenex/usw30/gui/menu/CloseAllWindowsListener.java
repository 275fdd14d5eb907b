package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//////////////////////////////////////////////////////////////////////
/**
 * This listener restores all internal frames and closes all channel units.
 */
//////////////////////////////////////////////////////////////////////

final class CloseAllWindowsListener implements ActionListener {
	/**
	 * CloseAllWindowsTask reaches this as owner.owner.controller.
	 */
	final ApplicationMenuController controller;

	//////////////////////////////////////////////////////////////////
	/**
	 * Create this listener using the given controller.
	 * 
	 * @param a_controller
	 *            The controller
	 */
	//////////////////////////////////////////////////////////////////
	CloseAllWindowsListener(final ApplicationMenuController a_controller) {
		controller = a_controller;
	}

	//////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	//////////////////////////////////////////////////////////////////
	public final void actionPerformed(final ActionEvent a_event) {
		// Takes the same two-step route as RestoreAllFramesListener, but the last step calls
		// closeAllChannelUnits as well as restoreAllInternalFrames.
		final CloseAllWindowsRunnable r = new CloseAllWindowsRunnable(this);

		USW30Application.getInstance().executeRunnable(r);
	}
}
