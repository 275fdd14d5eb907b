package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Listener for invert-selection for the program filter list-boxes.
 */
final class InvertSelectionListener implements ActionListener {
	
	/** Controller to execute the functions at. */
	private ProgramFilterController controller;
	
	
	/**
	 * Creates a new instance.
	 * 
	 * @param controller The controller calling.
	 */
	InvertSelectionListener(ProgramFilterController controller) {
		this.controller = controller;
	}

	
	@Override
	public final void actionPerformed(ActionEvent ae) {

		if (controller.lastPopupColumn != controller.getActiveColumnIndex()) {
			// Only act on the column the popup was opened for
			return;
		}

		
		// The warning stays off while the rows are flipped, so the check below runs only once.
		controller.tableModel.setDisplayWarningMaxSelectedServices(false);

		
		
		int rowCount = controller.tableModel.getRowCount();
		
		List<Integer> newlySelectedRows = new ArrayList<>(rowCount);
		for (int i = 0; i < rowCount; i++) {
			
			// The cell must hold a non-null Boolean; unboxing anything else throws.
			boolean isSelected = (boolean) controller.tableModel
					.getValueAt(i, controller.lastPopupColumn);
			
			// Only rows that go from unselected to selected are passed to the max-selected check.
			if (!isSelected) {
				int twinColumn = controller.tableModel.getTwin(i);
				newlySelectedRows.add(twinColumn);
			}
			
			controller.tableModel.setValueAt(!isSelected, i, controller.lastPopupColumn);
		}

		
		controller.tableModel.setDisplayWarningMaxSelectedServices(true);
		
		// The check runs only after all rows have been flipped.
		controller.checkMaxNumberOfSelectedServices(newlySelectedRows);
	}
	
}
