package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens for action events done with the 'Search' button.
 * 
 */

final class SatSearchActionListener implements ActionListener
{

	/**
	 * Outer control reference.
	 */
	final SatControl control;

	/**
	 * Constructor that initializes the final fields.
	 * 
	 * @param control
	 *            Outer control.
	 */
	SatSearchActionListener(final SatControl control)
	{
		this.control = control;
	}

	/**
	 * On 'pressed' lazily initializes the search related controllers necessary to work with a dialog
	 * window. After that it makes the dialog window visible.
	 * 
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		// Initialization runs through the application's executeRunnable, not inside this handler;
		// the init task then queues the display step with invokeASAP.
		final SatSearchInitTask task = new SatSearchInitTask(this);
		USW30Application.getInstance().executeRunnable(task);
	}

}
