package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item handler that commits any open cell edit, then removes the selected rows of the current
 * table.
 */
final class DeleteRowsMenuListener implements ActionListener {

    private NITTablesWizardPage page;
    private NITWizardPage4Controller controller;

    DeleteRowsMenuListener (NITWizardPage4Controller controller, NITTablesWizardPage page) {
        this.controller = controller;
        this.page = page;
    }

    public final void actionPerformed(ActionEvent actionEvent) {
        page.stopAllCellEditing();
        NITWizardPage4Controller.removeSelectedRows(controller);
    }
}
