package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener on the text field that updates enable state for dependent components.
 * 
 */

final class SearchEnableUpdateListener implements ActionListener
{

	/**
	 * Outer instance reference.
	 */
	private SearchProgramBouquetController controller;

	/**
	 * Creates a new {@link SearchEnableUpdateListener}.
	 * 
	 * @param controller
	 *            Outer instance reference.
	 */
	SearchEnableUpdateListener(final SearchProgramBouquetController controller)
	{
		// Each action event from the text field only re-evaluates the enable state of dependent
		// components; it starts no search.
		this.controller = controller;
	}

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		// Enable state for dependent components might need to be updated
		controller.updateEnableState();
	}

}
