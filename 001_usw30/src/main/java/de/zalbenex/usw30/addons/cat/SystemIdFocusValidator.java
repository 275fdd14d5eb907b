/*
 * Runs when the component it is registered on loses focus, which CATDialog does for the private
 * data field, and its check reads the system ID field. Text other than empty or "----" enables the
 * store button and marks the dialog modified; otherwise the system ID field is set to "----".
 */
package de.zalbenex.usw30.addons.cat;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class SystemIdFocusValidator implements FocusListener
{
	private CATDialog dialog;

	// ---------------------------------------------------------------------------

	SystemIdFocusValidator( CATDialog cat )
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
		// validates the system ID field
		if( !"".equals( dialog.systemIdField.getText() ) && ! "----".equals( dialog.systemIdField.getText() ) )
		{
			dialog.storeButton.setEnabled( true );
			dialog.modified = true;
		}
		else
		{
			dialog.systemIdField.setText( "----" );
		}
	}
}
