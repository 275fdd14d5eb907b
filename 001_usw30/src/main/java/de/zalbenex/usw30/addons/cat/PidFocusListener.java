/*
 * Checks the PID field when it loses focus. Empty text or "----" is set to "----"; any other text
 * counts as an edit that enables the store button and marks the dialog modified.
 */
package de.zalbenex.usw30.addons.cat;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class PidFocusListener implements FocusListener
{
	private CATDialog dialog;

	// ---------------------------------------------------------------------------

	PidFocusListener( CATDialog cat )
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
		if( "".equals( dialog.pidField.getText() ) || "----".equals( dialog.pidField.getText() ) )
		{
			dialog.pidField.setText( "----" );
		}
		else
		{
			dialog.storeButton.setEnabled( true );
			dialog.modified = true;
		}
	}
}
