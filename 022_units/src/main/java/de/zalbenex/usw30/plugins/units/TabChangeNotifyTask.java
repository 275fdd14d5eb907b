package de.zalbenex.usw30.plugins.units;

/**
 * Replays the tab change handling for the currently selected tab.
 */
final class TabChangeNotifyTask implements Runnable
{
  private UfoCompactControllerUFO371TP controller;

  TabChangeNotifyTask ( final UfoCompactControllerUFO371TP controller )
  {
    this.controller = controller;
  }

  public final void run () {
    // A null event is accepted because TabChangeListener.stateChanged never reads it.
    controller.tabChangeListener.stateChanged(null);
  }
}
