/*
 * Action handler that first stops every open cell editor on the panel, then has the controller's
 * parent wizard reset its table model, discarding the current rows.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearAllListener implements ActionListener {

    private NITWizardPagePanel5 panel;
    private NITWizardPage5Controller controller;

    ClearAllListener(NITWizardPage5Controller controller, NITWizardPagePanel5 panel) {
        this.controller = controller;
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        panel.stopAllCellEditors();
        controller.parentWizard.resetTableModel();
    }
}
