/*
 * On every model change, enables store and sort if the PID model reports modified; it never
 * disables them, which the save, sort and visibility code does instead.
 */
package de.zalbenex.usw30.addons.pid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableChangeListener implements TableModelListener {

	private PIDDialog dialog;
	
	TableChangeListener(PIDDialog pidDialog) {
		this.dialog = pidDialog;
	}

	//------------------------------------------------------------------------------------------------------
	
	public void tableChanged(TableModelEvent e) {
		boolean modified = ((PIDTableModel)dialog.table.getModel()).isModified();
		if (modified) {
			dialog.storeButton.setEnabled(true);
			dialog.sortButton.setEnabled(true);
		}
	}
}
