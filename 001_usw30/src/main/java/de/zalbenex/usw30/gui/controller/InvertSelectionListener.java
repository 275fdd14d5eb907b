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

	/** Controller to execute the functions at, when built for a {@link ProgramFilterControllerV2}. */
	private ProgramFilterControllerV2 controllerV2;
	
	
	/**
	 * Creates a new instance.
	 * 
	 * @param controller The controller calling.
	 */
	InvertSelectionListener(ProgramFilterController controller) {
		this.controller = controller;
	}

	/**
	 * Creates a new instance for a {@link ProgramFilterControllerV2}.
	 * 
	 * @param controller The controller calling.
	 */
	InvertSelectionListener(ProgramFilterControllerV2 controller)
	{
		this.controllerV2 = controller;
	}

	
	@Override
	public final void actionPerformed(ActionEvent ae) {

		if (controllerV2 != null) {
			actionPerformedV2(ae);
			return;
		}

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

	/**
	 * Acts only when lastPopupColumn equals getActiveColumn(). Each select cell must hold a non-null
	 * Boolean.
	 */
	private void actionPerformedV2(ActionEvent e)
	{
		final ProgramFilterControllerV2 controller = this.controllerV2;
		if (controller.lastPopupColumn != controller.getActiveColumn())
		{
			return;
		}
		
		// Turns off the max-selected warning while the cells are flipped.
		controller.tableModel.setDisplayWarningMaxSelectedServices(false);
		
		final int n = controller.tableModel.getRowCount();
		List list = new ArrayList(n);
		Boolean value;
		for(int i=0; i<n; i++)
		{
			value = (Boolean) controller.tableModel.getValueAt(i, controller.lastPopupColumn);
			// Only rows that go from unselected to selected are collected and passed on.
			if (!value.booleanValue())
			{
				list.add(controller.tableModel.getTwin(i));
			}
			controller.tableModel.setValueAt(Boolean.valueOf(!value.booleanValue()), i, controller.lastPopupColumn);
		}
		
		controller.tableModel.setDisplayWarningMaxSelectedServices(true);
		
		controller.isSelectionAllowed(list);
	}
}
