/*
 * Removes a port in two steps. It first deletes the port's node from the navigation tree, then
 * removes the channel unit from the system values, addressed by the control panel's module carrier
 * number and the port position.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.gui.tree.NavigationTreeController;
import de.zalbenex.usw30.values.SystemValueController;

final class PortDeleteTask implements Runnable {
  private PortPopupMenuController controller;

  PortDeleteTask(PortPopupMenuController inController) {
    this.controller = inController;
  }

  public final void run() {
    NavigationTreeController.getInstance().deletePortNode(this.controller.portController);
    SystemValueController.getInstance().removeChannelUnit(this.controller.portController
      .getControlPanel().getModuleCarrierNumber(), this.controller.portController
      .getPortPosition());
  }
}
