package de.zalbenex.usw30.plugins.units;

/**
 * Does the same as PollingRefreshTask and PollingGuiUpdateTask.
 */
final class TransponderEventGuiTask implements Runnable
{
  private UfoCompactControllerUFO371TP controller;

  TransponderEventGuiTask ( final UfoCompactControllerUFO371TP controller )
  {
    this.controller = controller;
  }

  public final void run () {
    controller.updatePollingGUIComponents(false);
  }
}
