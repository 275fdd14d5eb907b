package de.zalbenex.usw30.plugins.units;

/**
 * Does the same as PollingRefreshTask and PollingRefreshTaskAlt.
 */
final class PollingStatusTask implements Runnable
{
  private UfoCompactControllerUFO371TP controller;

  PollingStatusTask ( final UfoCompactControllerUFO371TP controller )
  {
    this.controller = controller;
  }

  public final void run () {
    controller.updatePollingGUIComponents(false);
  }
}
