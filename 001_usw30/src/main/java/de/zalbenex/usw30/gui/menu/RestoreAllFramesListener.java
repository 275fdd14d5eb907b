package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//////////////////////////////////////////////////////////////////////
/**
 * Listener for the menu button that restores all internal frames.
 */
//////////////////////////////////////////////////////////////////////

final class RestoreAllFramesListener implements ActionListener {
	/**
	 * RestoreAllFramesTask reaches this as owner.owner.controller.
	 */
	final ApplicationMenuController controller;

	//////////////////////////////////////////////////////////////////
	/**
	 * Create this listener using the given controller.
	 * 
	 * @param a_controller
	 *            The application menu controller
	 */
	//////////////////////////////////////////////////////////////////
	RestoreAllFramesListener(final ApplicationMenuController a_controller) {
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
		// Two steps follow: the executor runs RestoreAllFramesRunnable, which passes
		// RestoreAllFramesTask to invokeASAP. In the end only restoreAllInternalFrames is called.
		final RestoreAllFramesRunnable r = new RestoreAllFramesRunnable(this);

		USW30Application.getInstance().executeRunnable(r);
	}
}
