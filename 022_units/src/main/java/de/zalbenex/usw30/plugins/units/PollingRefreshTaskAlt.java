package de.zalbenex.usw30.plugins.units;

/**
 * Does the same as PollingRefreshTask and PollingStatusTask.
 */
final class PollingRefreshTaskAlt implements Runnable
{
  private UfoCompactControllerUFO371TP controller;

  PollingRefreshTaskAlt ( final UfoCompactControllerUFO371TP controller )
  {
    this.controller = controller;
  }

  public final void run () {
    controller.updatePollingGUIComponents(false);
  }
}
