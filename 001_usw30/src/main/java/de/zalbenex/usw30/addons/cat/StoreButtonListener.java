/*
 * Writes the dialog's hex fields into CATBuilder and then tells the table listener to save. Each
 * text is converted with ASCIICodeUtility.fromString and toHex before being handed to the builder.
 */
package de.zalbenex.usw30.addons.cat;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StoreButtonListener implements ActionListener
{
	private CATDialog dialog;

	// ---------------------------------------------------------------------------

	StoreButtonListener( CATDialog cat )
	{
		dialog = cat;
	}

	// ---------------------------------------------------------------------------

	@Override
	public final void actionPerformed( final ActionEvent e )
	{
		final CATBuilder catTable = CATBuilder.getInstance();
		// A field still holding "----" stops the store before anything is changed.
		if (dialog.systemIdField.getText().equals("----")
				|| dialog.pidField.getText().equals("----"))
		{
			// invalid values
			return;
		}
		// Empty private data is stored as "00", so a value is always written.
		if (dialog.privateDataField.getText().length() == 0 )
		{
            dialog.privateDataField.setText("00");
        }

		// The button and modified flag are reset before writing, so a close right after a store
		// asks no question.
		dialog.storeButton.setEnabled( false );
		dialog.modified = false;

		// set System ID
		byte[] data = ASCIICodeUtility.fromString( dialog.systemIdField.getText(), true );
		byte[] dval = ASCIICodeUtility.toHex( data );
		catTable.setSystemId( dval );

		// set PID
		data = ASCIICodeUtility.fromString( dialog.pidField.getText(), true );
		dval = ASCIICodeUtility.toHex( data );
		catTable.setPid( dval );

		data = ASCIICodeUtility.fromString( dialog.privateDataField.getText(), true );
		dval = ASCIICodeUtility.toHex( data );
		catTable.setPrivateData( dval );

		// Recalculated only after all three values are set, so the owner saves a table built from
		// all of them together.
		catTable.calculateCat();

        // update the model with the stored values
        dialog.tableListener.saveCATDialogValues();
	}
}
