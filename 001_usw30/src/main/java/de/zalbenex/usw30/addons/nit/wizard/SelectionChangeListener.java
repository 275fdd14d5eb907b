package de.zalbenex.usw30.addons.nit.wizard;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A list selection event listener for qam and cofdm tables.
 */
final class SelectionChangeListener implements ListSelectionListener
{
  private NITWizardPage4Controller controller;

  SelectionChangeListener(NITWizardPage4Controller controller)
  {
    this.controller = controller;
  }

  /**
   * Fires for both tables and for every change, including adjusting events, and recomputes the
   * enabled state each time.
   */
  public final void valueChanged(ListSelectionEvent e)
  {
    this.controller.panel.updateEnableState();
  }
}
