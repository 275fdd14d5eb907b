/*
 * Listener that removes the PID table's selected rows from the model. It then refreshes the header
 * renderer and the enable state.
 */
package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PidRemoveRowsAction implements ActionListener {
    public final void actionPerformed(ActionEvent event) {
        // Editing is stopped before rows are removed, so no open editor is left on a deleted row.
        pidListController.stopAllCellEditors();
        int rows[];
        // Removal is skipped when nothing is selected, but the header and enable state are
        // refreshed either way.
        if ((rows = pidListController.panel.getTable().getSelectedRows()) != null && rows.length > 0) {
            pidListController.tableModel.removeRows(rows);
        }
        pidListController.panel.initTableHeaderRenderer();
        pidListController.panel.updateEnableState();
    }

    PidRemoveRowsAction(PidListController pidlistcontroller) {
        pidListController = pidlistcontroller;
    }

    private PidListController pidListController;
}
