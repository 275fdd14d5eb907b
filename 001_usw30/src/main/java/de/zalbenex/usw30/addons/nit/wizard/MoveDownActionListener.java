package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An actionListener which moves the selected List Entries.
 */
final class MoveDownActionListener implements ActionListener {
    private NITTablesWizardPage tablePanel;
    private NITWizardPage4Controller owner;

    /**
     * Creates the action listener.
     * 
     * @param owner
     *            The controller that moves the rows
     * @param tablePanel
     *            The panel holding the table
     */
    MoveDownActionListener(NITWizardPage4Controller owner, NITTablesWizardPage tablePanel) {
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
        // With nothing selected there is nothing to move, so the editors are left alone.
        int[] selected = tablePanel.getCurrentTable().getSelectedRows();
        if ((selected == null) || (selected.length == 0)) {
            return;
        }
        // Open editors are ended first so an edit does not stay bound to a row index whose content
        // moves.
        tablePanel.stopAllCellEditing();
        owner.moveSelectedRows(selected, 1);
    }
}
