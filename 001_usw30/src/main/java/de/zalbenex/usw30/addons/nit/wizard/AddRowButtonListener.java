package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An actionListener which stops the current editing and appends a new row to the current table.
 */
final class AddRowButtonListener implements ActionListener {
    private NITTablesWizardPage tablePanel;
    private NITWizardPage4Controller owner;

    /**
     * Creates the action listener.
     * 
     * @param owner
     *            The controller whose current table gets the new row
     * @param tablePanel
     *            The panel holding the table
     */
    AddRowButtonListener(NITWizardPage4Controller owner, NITTablesWizardPage tablePanel) {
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
        // Editing ends before the row is added so an open editor cannot write its value into a
        // shifted row.
        tablePanel.stopAllCellEditing();
        NITWizardPage4Controller.addNewRow(owner);
    }
}
