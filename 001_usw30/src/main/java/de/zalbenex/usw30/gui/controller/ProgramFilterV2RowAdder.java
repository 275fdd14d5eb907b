/*
 * Appends one V2 service as a row of the controller's table model and, when descrambling is
 * enabled, resizes the table's rows from the panel font.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.programfilter.ProgramFilterServiceV2;

import java.awt.Font;

final class ProgramFilterV2RowAdder
    implements Runnable
{
        private ProgramFilterServiceV2 service;
	private ProgramFilterControllerV2 controller;
	
	ProgramFilterV2RowAdder(ProgramFilterControllerV2 controller, ProgramFilterServiceV2 service)
	{
		this.controller = controller;
                this.service = service;
	}
	public final void run()
	{
		controller.tableModel.addRow(service);
		if (controller.descramblingEnabled)
		{
			Font font = controller.panel.getFont();
			// Row height is the font size plus 8, e.g. a size-12 font gives rows 20 high.
			controller.panel.getTable().setRowHeight(font.getSize() + 8);
		}
	}
}
