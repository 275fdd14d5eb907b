package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class displays the current state of the nit based on the condition
 * of the hex checkbox
 */
final class HexDisplayListener implements ActionListener {

    private NITTablesWizardPage page;
    private NITWizardPage4Controller controller;

    HexDisplayListener(NITWizardPage4Controller controller, NITTablesWizardPage page) {
        this.controller = controller;
        this.page = page;
    }

    public final void actionPerformed(ActionEvent e) {
        // Commit any open cell edit first, so the edited value is stored before the tables switch
        // between hex and decimal display.
        page.stopAllCellEditing();
        final boolean state = page.getHexCheckBox().isSelected();
        controller.setDisplayHex(state);
    }
}
