package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener on a search result dialog.
 * 
 */

final class SearchMouseListener extends MouseAdapter
{

	/**
	 * Outer controller reference.
	 */
	private SearchProgramBouquetController controller;

	/**
	 * Creates a new {@link SearchMouseListener}.
	 * 
	 * @param controller
	 *            Outer controller reference.
	 */
	SearchMouseListener(final SearchProgramBouquetController controller)
	{
		// Only two or more clicks with the left button act like apply; the event carries the mouse
		// event's source, id, time and modifiers and an empty command.
		this.controller = controller;
	}

	/**
	 * @see MouseAdapter#mouseClicked(MouseEvent)
	 */
	@Override
	public final void mouseClicked(final MouseEvent e)
	{
		// Behave like apply button was pressed after double click with left mouse button
		if (e.getClickCount() > 1 && e.getButton() == MouseEvent.BUTTON1)
			controller.applyListener.actionPerformed(new ActionEvent(e.getSource(), e.getID(), "", e.getWhen(), e
					.getModifiers()));
	}

}
