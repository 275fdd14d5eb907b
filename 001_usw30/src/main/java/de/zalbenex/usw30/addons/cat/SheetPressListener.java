/*
 * Receives the button pressed on the confirmation sheet shown by CATDialog.requestClose. Only YES
 * closes the dialog, with force set so no second question follows; any other answer leaves it open
 * and still modified.
 */
package de.zalbenex.usw30.addons.cat;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;

import javax.swing.JOptionPane;

final class SheetPressListener implements AnimatedSheetableJFrame.IPressButtonListener
{
	private CATDialog dialog;

	// ---------------------------------------------------------------------------

	SheetPressListener( CATDialog cat )
	{
		dialog = cat;
	}

	// ---------------------------------------------------------------------------

	@Override
	public final void buttonPressed( final int nr )
	{
		if( nr == JOptionPane.YES_OPTION )
		{
			// close dialog without asking for confirmation
			dialog.tableListener.closeCATDialog( true );
		}
	}
}
