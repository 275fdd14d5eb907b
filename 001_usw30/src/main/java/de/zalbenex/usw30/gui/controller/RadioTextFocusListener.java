package de.zalbenex.usw30.gui.controller;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Radio text panel focus listener.
 * 
 */

final class RadioTextFocusListener implements FocusListener
{

	/**
	 * Outer instance reference.
	 */
	private RadioTextPanelController controller = null;

	/**
	 * Creates a new listener.
	 * 
	 * @param controller
	 *            Outer instance reference.
	 */
	RadioTextFocusListener(final RadioTextPanelController controller)
	{
		// Gaining focus is ignored; every focus loss, temporary ones included, stores the text
		// through the controller's storeText.
		this.controller = controller;
	}

	/**
	 * @see FocusListener#focusGained(FocusEvent)
	 */
	@Override
	public final void focusGained(final FocusEvent e)
	{
		// Do nothing
	}

	/**
	 * @see FocusListener#focusLost(FocusEvent)
	 */
	@Override
	public final void focusLost(final FocusEvent e)
	{
		// Let the controller handle the focus loss
		RadioTextPanelController.storeText(controller);
	}

}
