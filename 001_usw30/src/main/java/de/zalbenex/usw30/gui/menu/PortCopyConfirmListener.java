/*
 * Sheet button listener that carries a parameter transfer container, a target unit controller and
 * the port popup controller to a PortCopyWaitTask. That task applies the parameters once no sheet
 * is left on the frame.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.gui.datatransfer.ParameterTransferContainer;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

final class PortCopyConfirmListener
  implements IPressButtonListener {
  /**
   * These three fields are package-private because PortCopyWaitTask reads them through this
   * listener.
   */
  final ParameterTransferContainer container;
  final AbstractUfoCompactControllerBase base;
  final PortPopupMenuController controller;

  PortCopyConfirmListener(final PortPopupMenuController controller, final ParameterTransferContainer container, final AbstractUfoCompactControllerBase base)
  {
    this.controller = controller;
    this.container = container;
    this.base = base;
  }
  
  /**
   * The button id is not checked, so any press schedules the wait task through executeRunnable.
   */
  public final void buttonPressed(final int buttonId)
  {
    Object task;
    task = new PortCopyWaitTask(this);
    USW30Application.getInstance().executeRunnable((Runnable)task);
  }
}
