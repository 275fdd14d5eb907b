package de.zalbenex.usw30.plugins.units;

/**
 * A Runnable that only calls updatePollingGUIComponents, like UpdatePollingGuiTask.
 */
final class UpdatePollingComponentsTask
implements Runnable
{
  private UfoCompactControllerUFO395 controller;
  
  UpdatePollingComponentsTask(UfoCompactControllerUFO395 controller)
  {
    this.controller = controller;
  }
  
  public final void run()
  {
    this.controller.updatePollingGUIComponents();
  }
}
