/*
 * Listener that clears every row of the PID table. It rebuilds the header renderer and the cell
 * editors and renderers, then refreshes the enable state.
 */
package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PidRemoveAllAction implements ActionListener {
    public final void actionPerformed(ActionEvent event) {
        // Editing is stopped before the rows go away, so no open editor is left on a row that was
        // removed.
        pidListController.stopAllCellEditors();
        pidListController.tableModel.removeAllRows();
        pidListController.panel.initTableHeaderRenderer();
        pidListController.panel.initTableEditorsAndRenderers();
        pidListController.panel.updateEnableState();
    }

    PidRemoveAllAction(PidListController pidlistcontroller) {
        pidListController = pidlistcontroller;
    }

    private PidListController pidListController;
}
