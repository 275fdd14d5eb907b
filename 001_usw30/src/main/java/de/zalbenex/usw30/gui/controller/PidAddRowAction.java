/*
 * Listener that appends a new Pid row to the PID list controller's table model. It then refreshes
 * the panel's enable state and resets the table row height.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.programfilter.Pid;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PidAddRowAction implements ActionListener {
    public final void actionPerformed(ActionEvent event) {
        pidListController.tableModel.addRow(new Pid(-1, 1));
        pidListController.panel.updateEnableState();
        Font font = pidListController.panel.getFont();
        // The row height is the font size plus 8, so a 12-point font gives 20-pixel rows.
        pidListController.panel.getTable().setRowHeight(font.getSize() + 8);
    }

    PidAddRowAction(PidListController pidlistcontroller) {
        pidListController = pidlistcontroller;
    }

    private PidListController pidListController;
}
