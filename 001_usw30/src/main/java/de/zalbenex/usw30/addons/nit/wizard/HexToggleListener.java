/*
 * Passes the hex checkbox's new state to the network-id page controller, whose setHexMode stores
 * the flag and converts the id field's text.
 */
package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HexToggleListener implements ActionListener
{
  private NetworkIdPageController controller;

  HexToggleListener(NetworkIdPageController controller)
  {
    this.controller = controller;
  }

  public final void actionPerformed(ActionEvent e)
  {
    boolean selected = ((NetworkIdPage)controller.panel).getHexCheck().isSelected();
    controller.setHexMode(selected);
  }
}
