/*
 * When the popup was opened on the active column, ticks that column in every row, collects each
 * row's twin and passes the list to the controller's selection check.
 */
package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

final class SelectAllListenerV2 implements ActionListener
{
	private ProgramFilterControllerV2 controller;

	SelectAllListenerV2(ProgramFilterControllerV2 controller)
	{
		this.controller = controller;
	}
	
	/**
	 * Does nothing unless lastPopupColumn equals getActiveColumn().
	 */
	public final void actionPerformed(ActionEvent e)
	{
		if (controller.lastPopupColumn != controller.getActiveColumn())
		{
			return;
		}
				
		// The max-selected warning is switched off while rows are ticked one at a time and
		// switched back on after the loop.
		controller.tableModel.setDisplayWarningMaxSelectedServices(false);
		
		final int n = controller.tableModel.getRowCount();
		List list = new ArrayList(n);
		for(int i=0; i<n; i++)
		{
			list.add(controller.tableModel.getTwin(i));
			controller.tableModel.setValueAt( Boolean.TRUE, i, controller.lastPopupColumn );
		}
		
		controller.tableModel.setDisplayWarningMaxSelectedServices(true);
		
		// The check runs once on the full list of twins instead of once for each ticked row.
		controller.isSelectionAllowed(list);
	}
}
