/*
 * Forwards a click on the close button to CATDialog.requestClose, which closes at once or first
 * asks for confirmation when there are unsaved edits.
 */
package de.zalbenex.usw30.addons.cat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener
{
	private CATDialog dialog;

	// ---------------------------------------------------------------------------

	CloseButtonListener( CATDialog cat )
	{
		dialog = cat;
	}

	// ---------------------------------------------------------------------------

	@Override
	public final void actionPerformed( ActionEvent e )
	{
		dialog.requestClose();
	}
}
