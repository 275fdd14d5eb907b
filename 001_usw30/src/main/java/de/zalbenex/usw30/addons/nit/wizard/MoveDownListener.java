package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for Move down button
 */
final class MoveDownListener implements ActionListener {

  /**
   * The panel
   */
  private NITWizardPagePanel5 panel;

  /**
   * The controller
   */
  private NITWizardPage5Controller controller;

  MoveDownListener(final NITWizardPage5Controller controller,
      final NITWizardPagePanel5 panel) {
    this.controller = controller;
    this.panel = panel;
  }

  /**
   * Calls move function if rows are selected
   * 
   * @param event
   *          the event!
   */
  public final void actionPerformed(@SuppressWarnings("unused") final ActionEvent event) {
    final int[] selectedRows = panel.getSelectedAssignedTable().getSelectedRows();
    // With no selection nothing happens, and the editors are left as they are.
    if (selectedRows == null || selectedRows.length == 0) {
      return;
    }

    // Editors are stopped before the rows are moved.
    panel.stopAllCellEditors();
    // The 1 is the value passed for moving down; selectedRows are view indices from
    // getSelectedRows.
    controller.moveSelectedEntries(selectedRows, 1);
  }
}
