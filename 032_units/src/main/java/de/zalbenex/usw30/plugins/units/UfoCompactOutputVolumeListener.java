/*
 * Queues a fresh UfoCompactOutputVolumeTask on the shared THREAD_POOL for every action event, and
 * that task calls syncOutputVolume on the controller stored in this listener.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for output volume selection.
 */
final class UfoCompactOutputVolumeListener implements ActionListener
{
  final UfoCompactControllerUFO341 controller;

  UfoCompactOutputVolumeListener(UfoCompactControllerUFO341 ufoController)
  {
    this.controller = ufoController;
  }

  public final void actionPerformed(ActionEvent e)
  {
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new UfoCompactOutputVolumeTask(this));
    return;
  }

}
