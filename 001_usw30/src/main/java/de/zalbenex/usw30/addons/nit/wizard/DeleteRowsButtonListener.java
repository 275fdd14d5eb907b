package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Button handler that commits any open cell edit, then removes the selected rows of the current
 * table.
 */
final class DeleteRowsButtonListener implements ActionListener {

    private NITTablesWizardPage page;
    private NITWizardPage4Controller controller;

    DeleteRowsButtonListener(NITWizardPage4Controller controller,
			NITTablesWizardPage page) {
	this.controller = controller;
	this.page = page;
    }

    public final void actionPerformed(ActionEvent e) {
	page.stopAllCellEditing();
	NITWizardPage4Controller.removeSelectedRows(controller);
    }

}
