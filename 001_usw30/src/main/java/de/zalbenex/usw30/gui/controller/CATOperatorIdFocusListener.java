package de.zalbenex.usw30.gui.controller;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Locale;

/**
 * Operator id focus listener that does the necessary (hex conversion and upper case) operations for
 * the typed in text.
 * 
 */

final class CATOperatorIdFocusListener implements FocusListener
{

	/**
	 * Outer controller reference.
	 */
	private CATOperatorIdPanelController controller = null;

	/**
	 * Creates a new listener.
	 * 
	 * @param controller
	 *            Outer controller reference.
	 */
	CATOperatorIdFocusListener(final CATOperatorIdPanelController controller)
	{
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
		// Read in text
		final String value = (controller.view.getOperatorIdText() != null) ? controller.view.getOperatorIdText() : "";

		// Read in previous value (if any)
		final byte prevValue = (controller.operatorIdParameter.getValue() instanceof Byte) ? (Byte) controller.operatorIdParameter
				.getValue()
				: 0x00;

		// Parse hex value
		byte newValue;
		try
		{
			newValue = (byte) Integer.parseInt(value, 16);
		}
		catch (final NumberFormatException ex)
		{
			// Not a valid hex value: show the previous value again
			controller.view.setOperatorIdText(Integer.toHexString(prevValue & 0xFF).toUpperCase(Locale.ENGLISH));
			return;
		}
		// The text is parsed as hex and cut to its low eight bits, e.g. "1A" gives 26 and "FF"
		// gives -1. A previous value that is not a Byte counts as 0, so "00" then transfers
		// nothing.
		if (newValue != prevValue)
		{
			// Store and transfer new value
			controller.operatorIdParameter.setValue(newValue);
			// Only a changed value is stored, sent to the channel unit and upper-cased in the
			// view; an unchanged one keeps the case as typed.
			controller.operatorIdParameter.transferToChannelUnit(controller.plugin);

			// Make sure that everything is upepr case
			controller.view.setOperatorIdText(controller.view.getOperatorIdText().toUpperCase(Locale.ENGLISH));
		}
	}

}
