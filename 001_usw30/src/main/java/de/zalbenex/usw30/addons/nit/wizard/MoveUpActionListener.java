/*
 * Handles the move-up button: it takes the selected rows of the table on the panel's current tab
 * and asks the controller to shift them one position towards the top.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The actionhandler for the move up button.
 */
final class MoveUpActionListener implements ActionListener
{
  private NITTablesWizardPage panel;
  private NITWizardPage4Controller controller;

  MoveUpActionListener(
                       NITWizardPage4Controller controller,
                       NITTablesWizardPage panel)
  {
    this.controller = controller;
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent e)
  {
    int[] selected = this.panel.getCurrentTable().getSelectedRows();
    if ((selected == null) || (selected.length == 0))
    {
      // nothing to do
      return;
    }
    // Any active edit is ended first, so a pending cell value is committed before the rows change
    // position.
    this.panel.stopAllCellEditing();
    this.controller.moveSelectedRows(selected, -1);
  }
}
