package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

final class InvertSelectionListener implements ActionListener
{
	private ProgramFilterControllerV2 controller;

	InvertSelectionListener(ProgramFilterControllerV2 controller)
	{
		this.controller = controller;
	}
	
	/**
	 * Acts only when selectColumn equals getSelectColumn(). Each select cell must hold a non-null
	 * Boolean.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		if (controller.selectColumn != controller.getSelectColumn())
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
			value = (Boolean) controller.tableModel.getValueAt(i, controller.selectColumn);
			// Only rows that go from unselected to selected are collected and passed on.
			if (!value.booleanValue())
			{
				list.add(controller.tableModel.getTwin(i));
			}
			controller.tableModel.setValueAt(Boolean.valueOf(!value.booleanValue()), i, controller.selectColumn);
		}
		
		controller.tableModel.setDisplayWarningMaxSelectedServices(true);
		
		ProgramFilterControllerV2.access$400(controller, list);
	}
}
