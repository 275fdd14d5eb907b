package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Listener for select-all for the program filter list-boxes.
 */
final class SelectAllListener implements ActionListener {
	
	/** Controller to execute the functions at. */
	private ProgramFilterController controller;
	
	
	/**
	 * Creates a new instance.
	 * 
	 * @param controller The controller calling.
	 */
	SelectAllListener(ProgramFilterController controller) {
		this.controller = controller;
	}

	
	@Override
	public final void actionPerformed(ActionEvent ae) {

		if (controller.lastPopupColumn != controller.getActiveColumnIndex()) {
			// Only act on the column the popup was opened for
			return;
		}

		
		// The max-selected warning is switched off while every row is set, and switched back on
		// before the single check below.
		controller.tableModel.setDisplayWarningMaxSelectedServices(false);
		
		int rowCount = controller.tableModel.getRowCount();
		List<Integer> newlySelectedRows = new ArrayList<>(rowCount);
		for (int i = 0; i < rowCount; i++) {
			// One twin entry is collected for every row, including rows that were already
			// selected.
			int twinColumn = controller.tableModel.getTwin(i);
			newlySelectedRows.add(twinColumn);
			controller.tableModel.setValueAt(Boolean.TRUE, i, controller.lastPopupColumn);
		}
		
		controller.tableModel.setDisplayWarningMaxSelectedServices(true);
		
		// The limit is checked once, after all rows have been changed.
		controller.checkMaxNumberOfSelectedServices(newlySelectedRows);
	}
	
}
