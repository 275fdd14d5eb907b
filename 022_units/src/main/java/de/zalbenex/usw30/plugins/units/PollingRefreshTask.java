package de.zalbenex.usw30.plugins.units;

/**
 * Runnable wrapper that refreshes the polled GUI values without the full reinit that InitGuiComponentsTask
 * does.
 */
final class PollingRefreshTask implements Runnable
{
  private UfoCompactControllerUFO371TP controller;

  PollingRefreshTask ( final UfoCompactControllerUFO371TP controller )
  {
    this.controller = controller;
  }

  public final void run () {
    // false here; only InitGuiComponentsTask passes true after rebuilding the components.
    controller.updatePollingGUIComponents(false);
  }
}
