package de.zalbenex.usw30.plugins.units;

/**
 * Replays the tab change handling for the currently selected tab.
 */
final class ProgramFilterTableInitTask implements Runnable
{
  private UfoCompactControllerUFO371TP controller;

  ProgramFilterTableInitTask ( final UfoCompactControllerUFO371TP controller )
  {
    this.controller = controller;
  }

  public final void run () {
    // A null event is accepted because UFO371TPTabChangeListener.stateChanged never reads it.
    controller.tabChangeListener.stateChanged(null);
  }
}
