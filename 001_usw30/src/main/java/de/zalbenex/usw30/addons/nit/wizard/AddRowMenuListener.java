package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item handler that commits any open cell edit, then appends a new row to the current table.
 */
final class AddRowMenuListener implements ActionListener {

    private NITTablesWizardPage page;
    private NITWizardPage4Controller controller;

    AddRowMenuListener(NITWizardPage4Controller controller,
			NITTablesWizardPage page) {
	this.controller = controller;
	this.page = page;
    }

    public final void actionPerformed(ActionEvent e) {
	page.stopAllCellEditing();
	NITWizardPage4Controller.addNewRow(controller);
    }

}
