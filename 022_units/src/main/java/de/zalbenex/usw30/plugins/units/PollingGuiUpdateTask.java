package de.zalbenex.usw30.plugins.units;

/**
 * Does the same as PollingRefreshTask and TransponderEventGuiTask.
 */
final class PollingGuiUpdateTask implements Runnable
{
  private UfoCompactControllerUFO371TP controller;

  PollingGuiUpdateTask ( final UfoCompactControllerUFO371TP controller )
  {
    this.controller = controller;
  }

  public final void run () {
    controller.updatePollingGUIComponents(false);
  }
}
