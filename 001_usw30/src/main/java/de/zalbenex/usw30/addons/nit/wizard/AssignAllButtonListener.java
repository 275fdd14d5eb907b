package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for "assign all" button
 */
final class AssignAllButtonListener implements ActionListener {

  /**
   * The panel
   */
  private NITWizardPagePanel5 panel;

  /**
   * The button index
   */
  private int assignButtonIndex;

  /**
   * Constructor
   * 
   * @param controller
   *          the controller
   * @param panel
   *          the panel
   * @param assignButtonIndex
   *          the button index
   */
  AssignAllButtonListener(final NITWizardPage5Controller controller,
      final NITWizardPagePanel5 panel, final int assignButtonIndex) {
    // The controller argument is not kept; the work goes through the assign button.
    this.panel = panel;
    this.assignButtonIndex = assignButtonIndex;
  }

  /**
   * Selects all entries in the selected table and calls the "assign" method.
   * 
   * @param event
   *          the event
   */
  public final void actionPerformed(@SuppressWarnings("unused") final ActionEvent event) {
    panel.getSelectedUnassignedTable().selectAll();
    // doClick runs the button's listeners before it returns, so they see the select-all above; the
    // selection is cleared only afterwards.
    panel.getAssignButton(assignButtonIndex).doClick();
    panel.getSelectedUnassignedTable().clearSelection();
  }
}
