/*
 * Queues a fresh UfoCompactVideoPolarizationTask on the shared THREAD_POOL for every action event,
 * and that task calls syncVideoPolarization on the controller stored in this listener's field.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for video polarization selection.
 */
final class UfoCompactVideoPolarizationListener implements ActionListener
{
  final UfoCompactControllerUFO341 controller;

  UfoCompactVideoPolarizationListener(UfoCompactControllerUFO341 ufoController)
  {
    this.controller = ufoController;
  }

  public final void actionPerformed(ActionEvent e)
  {
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new UfoCompactVideoPolarizationTask(this));
    return;
  }

}
