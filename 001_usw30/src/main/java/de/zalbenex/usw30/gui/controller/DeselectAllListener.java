package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for deselect-all for the program filter list-boxes.
 */
final class DeselectAllListener implements ActionListener {
	
	/** Controller to execute the functions at. */
	private ProgramFilterController controller;
	
	
	/**
	 * Creates a new instance.
	 * 
	 * @param controller The controller calling.
	 */
	DeselectAllListener(ProgramFilterController controller) {
		this.controller = controller;
	}

	
	@Override
	public final void actionPerformed(ActionEvent ae) {

		if (controller.lastPopupColumn != controller.getActiveColumnIndex()) {
			// Only act on the column the popup was opened for
			return;
		}

		// Clearing only removes selections, so no warning toggling or max-selected check follows.
		int rowCount = controller.tableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			controller.tableModel.setValueAt(Boolean.FALSE, i, controller.lastPopupColumn);
		}
	}
	
}
