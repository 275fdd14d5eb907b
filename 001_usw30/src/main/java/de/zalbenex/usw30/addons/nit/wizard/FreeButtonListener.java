package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the free button
 */
final class FreeButtonListener implements ActionListener {

  /**
   * The panel
   */
  private NITWizardPagePanel5 panel;

  /**
   * The controller
   */
  private NITWizardPage5Controller controller;

  
  /**
   * Constructor
   * 
   * @param controller
   *          the controller
   * @param panel
   *          the panel
   */
  FreeButtonListener(final NITWizardPage5Controller controller,
      final NITWizardPagePanel5 panel) {
    this.controller = controller;
    this.panel = panel;
  }

  /**
   * Calls the free entries method of the controller.
   * 
   * @param event
   *        the event!
   */
  public final void actionPerformed(@SuppressWarnings("unused")final ActionEvent event) {
    final int[] selectedRows = panel.getSelectedAssignedTable().getSelectedRows();
    // Only null is rejected. An empty selection still stops the editors and reaches
    // freeSelectedEntries with an empty array.
    if (selectedRows == null) {
      return;
    }

    // Editors are stopped before the selected entries are freed.
    panel.stopAllCellEditors();
    controller.freeSelectedEntries(selectedRows);
  }
}
