/*
 * Zeroes one twin's omegaState parameter and then calls updatePollingGUIComponents so the
 * controller's polling widgets show the reset value.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;

final class ResetOmegaStateTask
implements Runnable
{
  private GUIElement.TWIN twin;
  private UfoCompactControllerUFO395 controller;
  
  ResetOmegaStateTask(UfoCompactControllerUFO395 controller, GUIElement.TWIN twin)
  {
    this.controller = controller;
    
    this.twin = twin;
  }
  
  public final void run()
  {
    this.controller.getUnit().getParameter("omegaState" + this.twin.getName()).setValue(Byte.valueOf((byte) 0));
    this.controller.updatePollingGUIComponents();
  }
}
