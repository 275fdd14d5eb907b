package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * (Rare) cancel listener on a search results dialog.
 * 
 */

final class SearchCancelListener implements ActionListener
{

	/**
	 * Outer controller reference.
	 */
	private SearchProgramBouquetController controller;

	/**
	 * Creates a new {@link SearchCancelListener}.
	 * 
	 * @param controller
	 *            Outer controller reference.
	 */
	SearchCancelListener(final SearchProgramBouquetController controller)
	{
		this.controller = controller;
	}

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		// Cancel!
		controller.active = false;
		// Cancel clears active, whereas close sets it; the dialog is hidden the same way with null
		// for the remaining arguments.
		controller.setVisible(false, null, null, null);
	}

}
