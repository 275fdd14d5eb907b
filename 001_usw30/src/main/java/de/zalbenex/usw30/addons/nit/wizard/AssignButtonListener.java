package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for Assign button
 */
final class AssignButtonListener implements ActionListener {

  /**
   * The panel
   */
  private NITWizardPagePanel5 panel;

  /**
   * The page controller
   */
  private NITWizardPage5Controller controller;

  /**
   * Constructor
   * 
   * @param controller
   *          the page controller
   * @param panel
   *          the panel
   */
  AssignButtonListener(final NITWizardPage5Controller controller,
      final NITWizardPagePanel5 panel) {
    this.controller = controller;
    this.panel = panel;
  }

  /**
   * Calls assign method of the associated controller
   * 
   * @param event
   *          The event
   */
  public final void actionPerformed(final ActionEvent event) {
    final int[] unassignedFirstSelectedRows = panel.getSelectedUnassignedTable()
        .getSelectedRows();
    // Both the unassigned and the assigned table need a selection. If either is empty, nothing
    // happens, not even stopping the editors.
    if (unassignedFirstSelectedRows == null
        || unassignedFirstSelectedRows.length == 0) {
      return;
    }

    final int[] assignedFirstSelectedRows = panel.getSelectedAssignedTable()
        .getSelectedRows();
    if (assignedFirstSelectedRows == null
        || assignedFirstSelectedRows.length == 0) {
      return;
    }

    // Editors are stopped only once both selections are known to be present.
    panel.stopAllCellEditors();
    // Both arrays hold view row indices as returned by getSelectedRows.
    controller.assignSelectedEntries(unassignedFirstSelectedRows,
        assignedFirstSelectedRows);
  }
}
