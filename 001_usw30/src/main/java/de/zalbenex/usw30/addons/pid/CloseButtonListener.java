/*
 * Forwards close-button clicks to the dialog's requestClose, which closes at once or first asks
 * about unsaved PID changes.
 */
package de.zalbenex.usw30.addons.pid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener implements ActionListener {
	
	private PIDDialog dialog;
	
	CloseButtonListener(PIDDialog pidDialog) {
		this.dialog = pidDialog;
	}

	//------------------------------------------------------------------------------------------------------
	
	public void actionPerformed(ActionEvent e) { 
		dialog.requestClose();
	}

}
