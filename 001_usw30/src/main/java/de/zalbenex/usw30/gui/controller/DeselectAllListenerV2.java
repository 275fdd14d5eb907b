package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeselectAllListenerV2 implements ActionListener
{
	private ProgramFilterControllerV2 controller;

	DeselectAllListenerV2(ProgramFilterControllerV2 controller)
	{
		this.controller = controller;
	}
	
	/**
	 * Acts only when lastPopupColumn equals getActiveColumn(). Clearing rows never triggers the
	 * max-selected warning, and no list is passed on.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		if (controller.lastPopupColumn != controller.getActiveColumn())
		{
			return;
		}

		final int n = controller.tableModel.getRowCount();
		for(int i=0; i<n; i++)
		{
			controller.tableModel.setValueAt( Boolean.FALSE, i, controller.lastPopupColumn );
		}
	}
}
