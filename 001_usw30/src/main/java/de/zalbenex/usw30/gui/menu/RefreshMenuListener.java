package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//////////////////////////////////////////////////////////////////////
/**
 * This listener refreshes the menu.
 */
//////////////////////////////////////////////////////////////////////

final class RefreshMenuListener implements ActionListener {
	/**
	 * RefreshMenuUpdateRunnable reaches this as owner.owner.controller.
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
	RefreshMenuListener(final ApplicationMenuController a_controller) {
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
		final RefreshMenuRunnable r = new RefreshMenuRunnable(this);

		USW30Application.getInstance().executeRunnable(r);
	}
}
