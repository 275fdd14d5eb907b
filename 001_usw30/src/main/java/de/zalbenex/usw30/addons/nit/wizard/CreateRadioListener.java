/*
 * Handles the create choice on the NIT mode page: it resets the path field colour and lets the
 * source page controller refresh enablement and the NIT mode.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CreateRadioListener implements ActionListener
{
  private NitModePage pagePanel;
  private NitSourcePageController controller;

  CreateRadioListener(NitSourcePageController controller, NitModePage pagePanel)
  {
    this.controller = controller;
    this.pagePanel = pagePanel;
  }

  /**
   * Clears the path field highlight, then recomputes enablement and state through the controller.
   */
  public final void actionPerformed(ActionEvent e)
  {
    pagePanel.getPathField().setBackground(Color.WHITE);
    controller.panel.updateEnableState();
    // No fixed mode is set here; the NIT mode comes from the controller's static updateNitMode.
    NitSourcePageController.updateNitMode(controller);
  }
}
