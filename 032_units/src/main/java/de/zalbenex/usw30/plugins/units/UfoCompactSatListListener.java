/*
 * Queues a fresh UfoCompactSatListTask on the shared THREAD_POOL for every action event, and that
 * task calls syncSatList on the controller stored here.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for new satellite list selection.
 */
final class UfoCompactSatListListener implements ActionListener
{
  final UfoCompactControllerUFO341 controller;

  UfoCompactSatListListener(UfoCompactControllerUFO341 ufoController)
  {
    this.controller = ufoController;
  }

  public final void actionPerformed(ActionEvent e)
  {
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new UfoCompactSatListTask(this));
    return;
  }

}
