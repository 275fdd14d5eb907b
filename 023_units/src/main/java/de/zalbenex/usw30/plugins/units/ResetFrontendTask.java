/*
 * Clears the frontendLocked flag of the given frontend and zeroes omegaState for each of the first
 * count twins whose frontendNumber equals that frontend's index, then refreshes the polling
 * display.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

final class ResetFrontendTask
implements Runnable
{
  private GUIElement.TWIN twin;
  private int count;
  private UfoCompactControllerUFO395 controller;
  
  ResetFrontendTask(UfoCompactControllerUFO395 controller, GUIElement.TWIN twin, int count)
  {
      this.controller = controller;
      
    this.twin = twin;
    this.count = count;
  }
  
  public final void run()
  {
    this.controller.getUnit().getParameter("frontendLocked" + this.twin.getDescription()).setValue(Byte.valueOf((byte) 0));
    for (int i = 0; i < this.count; i++)
    {
      TWIN ti = GUIElement.TWIN.getTwinForIndex(i);
      // For example, with count 4 and a frontend of index 1, each twin among indexes 0 to 3 that
      // is set to frontend 1 is reset.
      if (((Byte)this.controller.getUnit().getParameter("frontendNumber" + ti.getName()).getValue()).byteValue() == this.twin.getIndex()) {
        this.controller.getUnit().getParameter("omegaState" + ti.getName()).setValue(Byte.valueOf((byte) 0));
      }
    }
    this.controller.updatePollingGUIComponents();
  }
}
