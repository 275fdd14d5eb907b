/*
 * On a sort click, sorts and renumbers the PID model, then disables the sort button;
 * TableChangeListener enables it again when the model reports modified.
 */
package de.zalbenex.usw30.addons.pid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SortButtonListener implements ActionListener { 
	
	private PIDDialog dialog;
	
	SortButtonListener(PIDDialog pidDialog ) {
		this.dialog = pidDialog;
	}
	
	//------------------------------------------------------------------------------------------------------
	
	public void actionPerformed(ActionEvent e) { 
		((PIDTableModel)dialog.table.getModel()).sortAndRenumber();
		dialog.sortButton.setEnabled(false);
	}
}
