/*
 * Handles the open choice on the NIT mode page: it sets NIT mode 3, so both DVB-C and DVB-T/H are
 * enabled, resets the path field colour and enables the Next button.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import de.zalbenex.usw30.addons.nit.process.NITMode;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenRadioListener implements ActionListener
{
  private NitModePage pagePanel;
  private NitSourcePageController controller;

  OpenRadioListener(NitSourcePageController controller, NitModePage pagePanel)
  {
    this.controller = controller;
    this.pagePanel = pagePanel;
  }

  public final void actionPerformed(ActionEvent e)
  {
    // Sets the mode, clears the path highlight and enables Next directly, without calling
    // refreshState.
    NITWizardManager.getInstance().setNitMode(new NITMode(3));
    pagePanel.getPathField().setBackground(Color.WHITE);
    controller.panel.updateEnableState();
    // This runs after updateEnableState, so Next ends up enabled whatever that call set for it.
    pagePanel.getNextButton().setEnabled(true);
  }
}
