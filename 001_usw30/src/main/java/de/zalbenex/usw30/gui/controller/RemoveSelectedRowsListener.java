/*
 * Delete handler for a PidListControllerV2 that removes the selected rows, then refreshes the
 * header renderer and the enable state.
 */
package de.zalbenex.usw30.gui.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveSelectedRowsListener
    implements ActionListener
{

    public final void actionPerformed(ActionEvent actionevent)
    {
        // Editing stops before the selection is read, so no open editor is left on a removed row.
        controller.stopAllCellEditors();
        int selectedRows[] = controller.panel.getTable().getSelectedRows();
        // With an empty selection nothing is removed, but the header and enable state are still
        // refreshed.
        if(selectedRows != null && selectedRows.length > 0)
            controller.tableModel.removeRows(selectedRows);
        controller.panel.initTableHeaderRenderer();
        controller.panel.updateEnableState();
    }

    RemoveSelectedRowsListener(PidListControllerV2 pidlistcontrollerv2)
    {
        super();
        controller = pidlistcontrollerv2;
    }

    private PidListControllerV2 controller;
}
