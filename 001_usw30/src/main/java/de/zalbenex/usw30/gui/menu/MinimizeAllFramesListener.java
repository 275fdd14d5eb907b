package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//////////////////////////////////////////////////////////////////////
/**
 * Listener for the menu button that minimizes all internal frames.
 */
//////////////////////////////////////////////////////////////////////
final class MinimizeAllFramesListener implements ActionListener {
	/**
	 * MinimizeAllFramesRunnable reads this through its owner field.
	 */
	final ApplicationMenuController controller;

	//////////////////////////////////////////////////////////////////
	/**
	 * Create this listener using the given controller.
	 */
	MinimizeAllFramesListener(final ApplicationMenuController a_controller) {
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
		// The minimizing runs through the application's executor instead of inside this event call, and
		// each click submits another run.
		final MinimizeAllFramesRunnable r = new MinimizeAllFramesRunnable(this);
		USW30Application.getInstance().executeRunnable(r);
	}
}
