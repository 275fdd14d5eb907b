package de.zalbenex.usw30.addons.nit.wizard;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A change event listener for the tabs.
 */
final class TabChangeListener implements ChangeListener
{
  private NITTablesWizardPage panel;

  /**
   * The panel, when built for page 5
   */
  private NITWizardPagePanel5 panel5;

  TabChangeListener(NITWizardPage4Controller controller,
    NITTablesWizardPage panel)
  {
    this.panel = panel;
  }

  /**
   * Constructor
   * 
   * @param controller
   *        the controller
   * @param panel
   *        the panel
   */
  TabChangeListener(final NITWizardPage5Controller controller,
      final NITWizardPagePanel5 panel) {
    // The controller argument is not kept; only the panel is used.
    this.panel5 = panel;
  }

  /**
   * A tab switch closes any open editor in the table being hidden. The controller argument is not
   * kept.
   */
  public final void stateChanged(ChangeEvent e)
  {
    if (this.panel5 != null)
    {
      stateChanged5(e);
      return;
    }
    this.panel.stopAllCellEditing();
    this.panel.updateEnableState();
  }

  /*--------------------------------------------------------------------------*/

  /**
   * Stops all cell editors and updates the components states.
   * 
   * @param event
   *        the event
   */
  private void stateChanged5(final ChangeEvent event) {
    final NITWizardPagePanel5 panel = this.panel5;
    // Editors are stopped before the state and status refresh, so the refresh sees the result
    // of any edit ended here.
    panel.stopAllCellEditors();
    panel.updateEnableState();
    panel.updateStatusLabel();
  }
}
