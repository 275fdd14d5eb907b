package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Program search action listener.
 * 
 */

final class SearchActionListener implements ActionListener
{

	/**
	 * Controller we're listening for.
	 */
	final SearchProgramBouquetController controller;

	/**
	 * Creates a new listener.
	 * 
	 * @param controller
	 *            Controller to talk to.
	 */
	SearchActionListener(final SearchProgramBouquetController controller)
	{
		this.controller = controller;
	}

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		// The search runs via the application's executeRunnable, not inside this handler; the task
		// only calls performSearch.
		final SearchPerformTask task = new SearchPerformTask(this);
		USW30Application.getInstance().executeRunnable(task);
	}

}
