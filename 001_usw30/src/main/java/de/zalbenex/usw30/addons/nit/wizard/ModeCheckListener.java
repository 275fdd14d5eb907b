package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModeCheckListener implements ActionListener
{
  private NitSourcePageController controller;

  ModeCheckListener(NitSourcePageController controller)
  {
    this.controller = controller;
  }

  /**
   * Rebuilds the NIT mode from the mode check boxes through the controller's static updateNitMode.
   */
  public final void actionPerformed(ActionEvent e)
  {
    NitSourcePageController.updateNitMode(controller);
  }
}
