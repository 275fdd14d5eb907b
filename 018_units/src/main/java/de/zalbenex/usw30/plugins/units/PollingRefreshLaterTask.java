package de.zalbenex.usw30.plugins.units;

/**
 * Aktualisiert die Polling-GUI-Komponenten des Controllers.
 */
final class PollingRefreshLaterTask
implements Runnable
{
private UfoCompactControllerUFO394 controller;

PollingRefreshLaterTask( UfoCompactControllerUFO394 controller )
{
  this.controller = controller;
}


@Override
public final void run()
{
  // Forwards only. The caller decides on which thread this runs.
  controller.updatePollingGUIComponents();
}
}
