/*
 * Runnable wrapper that calls the controller's updatePollingGUIComponents, so that call can be
 * handed to code that takes a Runnable.
 */
package de.zalbenex.usw30.plugins.units;

final class UpdatePollingGuiTask
implements Runnable
{
  private UfoCompactControllerUFO395 controller;
  
  UpdatePollingGuiTask(UfoCompactControllerUFO395 controller)
  {
    this.controller = controller;
  }
  
  public final void run()
  {
    this.controller.updatePollingGUIComponents();
  }
}
