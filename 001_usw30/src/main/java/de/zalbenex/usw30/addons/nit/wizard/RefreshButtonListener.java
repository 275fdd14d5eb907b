package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshButtonListener implements ActionListener
{
  private NitSourcePageController controller;

  RefreshButtonListener(NitSourcePageController controller)
  {
    this.controller = controller;
  }

  /**
   * Re-evaluates the source page through the controller's static refreshState.
   */
  public final void actionPerformed(ActionEvent e)
  {
    NitSourcePageController.refreshState(controller);
  }
}
