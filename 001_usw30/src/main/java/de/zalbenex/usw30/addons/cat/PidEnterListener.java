/*
 * Handles Enter in the PID field by asking the dialog's panel, not the field, to move focus
 * backward, taking focus away from the editing area.
 */
package de.zalbenex.usw30.addons.cat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PidEnterListener implements ActionListener
{
	private CATDialog dialog;

	// ---------------------------------------------------------------------------

	PidEnterListener( CATDialog cat )
	{
		dialog = cat;
	}

	// ---------------------------------------------------------------------------

	@Override
	public final void actionPerformed( ActionEvent e )
	{
		dialog.panel.transferFocusBackward();
	}
}
