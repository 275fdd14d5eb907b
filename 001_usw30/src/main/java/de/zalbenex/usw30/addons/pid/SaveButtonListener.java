/*
 * On a store click, sorts and renumbers the PID model, asks the listener to save with its prompt
 * (true), disables the store button and clears the modified flag.
 */
package de.zalbenex.usw30.addons.pid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveButtonListener implements ActionListener {
	
	private PIDDialog dialog;
	
	SaveButtonListener(PIDDialog pidDialog) {
		this.dialog = pidDialog;
	}

	//------------------------------------------------------------------------------------------------------
	
	public void actionPerformed(ActionEvent e) {
		((PIDTableModel)dialog.table.getModel()).sortAndRenumber();
		dialog.listener.pressedPIDSaveButton(true);
		// TableChangeListener enables it again after the next modification.
		dialog.storeButton.setEnabled(false);
		((PIDTableModel)dialog.table.getModel()).resetModified();
	}
}
