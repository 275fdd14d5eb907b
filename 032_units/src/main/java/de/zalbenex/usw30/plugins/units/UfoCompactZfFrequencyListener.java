/*
 * Reacts to change events rather than action events, queuing a new UfoCompactZfFrequencyTask on
 * THREAD_POOL that calls handleZfFrequency on the controller's satControl, not on the controller
 * itself.
 */
package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener for new input zf frequency selection.
 */
final class UfoCompactZfFrequencyListener implements ChangeListener
{
  final UfoCompactControllerUFO341 controller;

  UfoCompactZfFrequencyListener(UfoCompactControllerUFO341 ufoController)
  {
    this.controller = ufoController;
  }

  public final void stateChanged(ChangeEvent e)
  {
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new UfoCompactZfFrequencyTask(this));
    return;
  }

}
