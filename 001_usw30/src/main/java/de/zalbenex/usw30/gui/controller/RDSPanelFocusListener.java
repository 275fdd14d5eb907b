package de.zalbenex.usw30.gui.controller;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * RDS panel focus listener.
 * 
 */

final class RDSPanelFocusListener implements FocusListener
{

	/**
	 * Outer instance reference.
	 */
	private RDSPanelController controller = null;

	/**
	 * Creates a new listener.
	 * 
	 * @param controller
	 *            Outer instance reference.
	 */
	RDSPanelFocusListener(final RDSPanelController controller)
	{
		// Only losing focus matters: it stores a changed text and re-evaluates the enable state of
		// related elements, while gaining focus does nothing.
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
		// Store the edited text, then update enable state of related GUI elements
		RDSPanelController.storeText(controller);
		controller.updateEnableState();
	}

}
