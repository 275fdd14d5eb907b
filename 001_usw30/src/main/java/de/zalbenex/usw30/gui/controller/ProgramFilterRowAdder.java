/*
 * Appends one service as a row of the controller's table model and, when descrambling is enabled,
 * resizes the table's rows from the panel font.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.programfilter.ProgramFilterService;

import java.awt.Font;

final class ProgramFilterRowAdder implements Runnable
{
	private ProgramFilterService service;
	private ProgramFilterController controller;
	
    ProgramFilterRowAdder(ProgramFilterController controller, ProgramFilterService service)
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
