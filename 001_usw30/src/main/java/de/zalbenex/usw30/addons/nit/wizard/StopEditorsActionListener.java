package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An actionListener which stops the current editing and resets the table model.
 */
final class StopEditorsActionListener implements ActionListener {
    private NITTablesWizardPage tablePanel;
    private NITWizardPage4Controller owner;

    /**
     * Creates the action listener.
     * 
     * @param owner
     *            The controller that resets the table model
     * @param tablePanel
     *            The panel holding the table
     */
    StopEditorsActionListener(NITWizardPage4Controller owner, NITTablesWizardPage tablePanel) {
        this.owner = owner;
        this.tablePanel = tablePanel;
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        // Editing ends before the reset so an open editor cannot write an old value into the reset
        // model.
        tablePanel.stopAllCellEditing();
        owner.resetTableModel();
    }
}
