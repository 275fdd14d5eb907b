package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * (Rare) close listener on search results dialog.
 * 
 */

final class SearchCloseListener implements ActionListener
{

	/**
	 * Outer controller reference.
	 */
	private SearchProgramBouquetController controller;

	/**
	 * Creates a new {@link SearchCloseListener}.
	 * 
	 * @param controller
	 *            Outer controller reference.
	 */
	SearchCloseListener(final SearchProgramBouquetController controller)
	{
		this.controller = controller;
	}

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		// Set flag and hide the dialog
		controller.active = true;
		// Close sets active to true while cancel sets it false; both hide the dialog passing null
		// for the remaining arguments.
		controller.setVisible(false, null, null, null);
	}

}
