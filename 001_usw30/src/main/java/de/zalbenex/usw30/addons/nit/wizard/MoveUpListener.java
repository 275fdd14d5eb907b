/*
 * Action handler that moves the selected rows of the panel's assigned table through the
 * controller, passing the offset -1.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveUpListener implements ActionListener {

    private NITWizardPagePanel5 panel;
    private NITWizardPage5Controller controller;

    MoveUpListener(NITWizardPage5Controller controller, NITWizardPagePanel5 panel) {
        this.controller = controller;
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        final int[] rows = panel.getSelectedAssignedTable().getSelectedRows();
        // With no selection it returns at once, so cell editors are stopped only when there is
        // something to move.
        if ((null == rows) || (rows.length == 0)) {
            return;
        }
        panel.stopAllCellEditors();
        controller.moveSelectedEntries(rows, -1);
    }

}
