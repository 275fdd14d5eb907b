/*
 * Clear-all handler for a PidListControllerV2. It ends editing, empties the table model, rebuilds
 * header, editors and renderers, and refreshes enable state.
 */
package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearAllRowsListener
    implements ActionListener
{

    public final void actionPerformed(ActionEvent actionevent)
    {
        // Editing stops first, so no open editor is left on a removed row.
        controller.stopAllCellEditors();
        controller.tableModel.removeAllRows();
        controller.panel.initTableHeaderRenderer();
        controller.panel.initTableEditorsAndRenderers();
        controller.panel.updateEnableState();
    }

    ClearAllRowsListener(PidListControllerV2 pidlistcontrollerv2)
    {
        super();
        controller = pidlistcontrollerv2;
    }

    private PidListControllerV2 controller;
}
