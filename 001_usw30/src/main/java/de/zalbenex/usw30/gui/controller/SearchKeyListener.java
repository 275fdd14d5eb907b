package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener on a search result dialog.
 * 
 */

final class SearchKeyListener extends KeyAdapter
{

	/**
	 * Outer controller reference.
	 */
	private SearchProgramBouquetController controller;

	/**
	 * Creates a new {@link SearchKeyListener}.
	 * 
	 * @param controller
	 *            Outer controller reference.
	 */
	SearchKeyListener(final SearchProgramBouquetController controller)
	{
		// Enter is forwarded to the search listener as an ActionEvent with the key's source, id,
		// time and modifiers and an empty command; other keys are ignored.
		this.controller = controller;
	}

	/**
	 * @see KeyAdapter#keyPressed(KeyEvent)
	 */
	@Override
	public final void keyPressed(final KeyEvent e)
	{
		// Forward enter key presses as action event
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
			controller.searchListener.actionPerformed(new ActionEvent(e.getSource(), e.getID(), "", e.getWhen(), e
					.getModifiers()));
	}

}
