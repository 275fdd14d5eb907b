/*
 * Runnable that adds one Pid as a row to the PidListController's table model, then resets every
 * row height from the panel font.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.programfilter.Pid;

import java.awt.Font;

final class AddPidRowTask
    implements Runnable
{

    public final void run()
    {
        controller.tableModel.addRow(pid);
        Font font = controller.panel.getFont();
        // The height is the font size plus 8, so a 12-point font gives rows 20 pixels tall.
        controller.panel.getTable().setRowHeight(font.getSize() + 8);
    }

    AddPidRowTask(PidListController controller, Pid pid)
    {
        super();
        this.controller = controller;
        this.pid = pid;
    }

    private Pid pid;
    private PidListController controller;
}
