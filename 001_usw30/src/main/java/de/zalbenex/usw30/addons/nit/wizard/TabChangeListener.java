package de.zalbenex.usw30.addons.nit.wizard;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A change event listener for the tabs.
 */
final class TabChangeListener implements ChangeListener
{
  private NITTablesWizardPage panel;

  TabChangeListener(NITWizardPage4Controller controller,
    NITTablesWizardPage panel)
  {
    this.panel = panel;
  }

  /**
   * A tab switch closes any open editor in the table being hidden. The controller argument is not
   * kept.
   */
  public final void stateChanged(ChangeEvent e)
  {
    this.panel.stopAllCellEditing();
    this.panel.updateEnableState();
  }
}
