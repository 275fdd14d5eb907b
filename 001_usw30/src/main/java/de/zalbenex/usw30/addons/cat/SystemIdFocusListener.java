/*
 * Checks the system ID field when it loses focus. Empty text or "----" is set to "----"; any other
 * text counts as an edit that enables the store button and marks the dialog modified.
 */
package de.zalbenex.usw30.addons.cat;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class SystemIdFocusListener implements FocusListener
{
	private CATDialog dialog;

	// ---------------------------------------------------------------------------

	SystemIdFocusListener( CATDialog cat )
	{
		dialog = cat;
	}

	// ---------------------------------------------------------------------------

	@Override
	public final void focusGained( FocusEvent e )
	{
	}

	// ---------------------------------------------------------------------------

	@Override
	public final void focusLost( FocusEvent e )
	{
		if( "".equals( dialog.systemIdField.getText() ) || "----".equals( dialog.systemIdField.getText() ) )
		{
			dialog.systemIdField.setText( "----" );
		}
		else
		{
			dialog.storeButton.setEnabled( true );
			dialog.modified = true;
		}
	}
}
