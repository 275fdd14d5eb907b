/*
 * Reports each processing combo selection to the table listener, with index 1 meaning on, unless
 * the dialog has suppressEvents set.
 */
package de.zalbenex.usw30.addons.cat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProcessingSelectionListener implements ActionListener
{
	private CATDialog dialog;

	// ---------------------------------------------------------------------------

	ProcessingSelectionListener( CATDialog cat )
	{
		dialog = cat;
	}

	// ---------------------------------------------------------------------------

	@Override
	public final void actionPerformed( final ActionEvent e )
	{
		if( !dialog.suppressEvents )
		{
			final byte option = (byte) dialog.processingCombo.getSelectedIndex();
			dialog.tableListener.switchedCATProcessing( option == 1 );
		}
		// Runs even while events are suppressed, so programmatic selections during init still
		// update the fields.
		dialog.updateFieldsEnabled();
	}
}
