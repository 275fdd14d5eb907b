package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for Insert mode checkbox
 */
final class InsertModeCheckboxListener implements ActionListener {

  /**
   * The panel
   */
  private NITWizardPagePanel5 panel;

  /**
   * The checkbox index
   */
  private int insertModeCheckBoxIndex;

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
   * @param insertModeCheckboxIndex
   *          the checkbox index
   */
  InsertModeCheckboxListener(final NITWizardPage5Controller controller,
      final NITWizardPagePanel5 panel, final int insertModeCheckboxIndex) {
    this.controller = controller;
    this.panel = panel;
    this.insertModeCheckBoxIndex = insertModeCheckboxIndex;
  }

  /**
   * Stops all cell editors and passes the insert mode to the controller.
   * 
   * @param event
   *          the event
   */
  public final void actionPerformed(final ActionEvent event) {
    // Editors are stopped before the controller switches the insert mode.
    panel.stopAllCellEditors();
    // The state is read through the index, not the event source, so the index must name the
    // checkbox this listener is registered on. When the action fires, isSelected already gives the
    // toggled state.
    final boolean insertMode = panel.getInsertModeCheckbox(insertModeCheckBoxIndex)
        .isSelected();
    controller.setInsertMode(insertMode);
  }
}
