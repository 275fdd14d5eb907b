package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for "Free all" button
 */
final class FreeAllButtonListener implements ActionListener {

  /**
   * The panel
   */
  private NITWizardPagePanel5 panel;

  /**
   * The button index
   */
  private int freeButtonIndex;

  /**
   * Constructor
   * 
   * @param controller
   *          the controller
   * @param panel
   *          the panel
   * @param freeButtonIndex
   *          the button index
   */
  FreeAllButtonListener(final NITWizardPage5Controller controller,
      final NITWizardPagePanel5 panel, final int freeButtonIndex) {
    // The controller argument is not kept; the work goes through the free button.
    this.panel = panel;
    this.freeButtonIndex = freeButtonIndex;
  }

  /**
   * Selects all entries in the selected table and calls the "free" method.
   * 
   * @param event
   *          the event!
   */
  public final void actionPerformed(@SuppressWarnings("unused") final ActionEvent event) {
    panel.getSelectedAssignedTable().selectAll();
    // doClick runs the button's listeners before it returns, so they see the select-all above, and
    // the selection is cleared only afterwards. A disabled button fires nothing.
    panel.getFreeButton(freeButtonIndex).doClick();
    panel.getSelectedAssignedTable().clearSelection();
  }
}
