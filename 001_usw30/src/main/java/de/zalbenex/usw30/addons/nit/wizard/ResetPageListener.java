/*
 * Action handler for the tables page that first stops every open cell edit, then has the page-4
 * controller reset its table model.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetPageListener implements ActionListener {

    private NITTablesWizardPage page;
    private NITWizardPage4Controller controller;

    ResetPageListener(NITWizardPage4Controller controller,
			NITTablesWizardPage page) {
	this.controller = controller;
	this.page = page;
    }

    public final void actionPerformed(ActionEvent e) {
	page.stopAllCellEditing();
	controller.resetTableModel();
    }

}
