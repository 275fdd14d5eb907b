/*
 * The PidV2 counterpart of AddPidRowTask: it adds one PidV2 to a PidListControllerV2's table model
 * and then resizes all rows from the panel font.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.programfilter.PidV2;

import java.awt.Font;

final class AddPidV2RowTask
    implements Runnable
{

    public final void run()
    {
        controller.tableModel.addRow(pid);
        Font font = controller.panel.getFont();
        // The font size plus 8 is applied to every row, not just the new one; for example, a
        // 14-point font gives 22.
        controller.panel.getTable().setRowHeight(font.getSize() + 8);
    }

    AddPidV2RowTask(PidListControllerV2 controller, PidV2 pid)
    {
        super();
        this.controller = controller;
        this.pid = pid;
    }

    private PidV2 pid;
    private PidListControllerV2 controller;
}
