/*
 * Shared by the three save checkboxes. Any toggle whitens the NIT path field, clearing red error
 * marking, and refreshes the page's enable state.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetFieldColorListener implements ActionListener
{
  private NITWizardPage7Controller controller;

  ResetFieldColorListener(NITWizardPage7Controller controller)
  {
    this.controller = controller;
  }


  public final void actionPerformed(ActionEvent event)
  {
    ((ExportWizardPagePanel) controller.panel).getPathField().setBackground(Color.WHITE);
    controller.panel.updateEnableState();
  }

}
