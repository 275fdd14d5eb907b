package de.zalbenex.usw30.gui.controller;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listener on the search results list that listenes for changes to update states of dependent
 * buttons.
 * 
 */

final class SearchSelectionListener implements ListSelectionListener
{

	/**
	 * Outer controller reference.
	 */
	private SearchProgramBouquetController controller;

	/**
	 * Creates a new {@link SearchSelectionListener}.
	 * 
	 * @param controller
	 *            Outer controller reference.
	 */
	SearchSelectionListener(final SearchProgramBouquetController controller)
	{
		// Every selection change, intermediate ones while adjusting included, re-runs the
		// enable-state update; getValueIsAdjusting is not checked.
		this.controller = controller;
	}

	/**
	 * @see ListSelectionListener#valueChanged(ListSelectionEvent)
	 */
	@Override
	public final void valueChanged(final ListSelectionEvent e)
	{
		// Enable state for dependent components need to be updated
		controller.updateEnableState();
	}

}
