/*
 * Queues a fresh UfoCompactVideoHubTask on the shared THREAD_POOL for every action event, and that
 * task calls syncVideoHub on the controller stored here.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for new videohub selection.
 */
final class UfoCompactVideoHubListener implements ActionListener
{
  final UfoCompactControllerUFO341 controller;

  UfoCompactVideoHubListener(UfoCompactControllerUFO341 ufoController)
  {
    this.controller = ufoController;
  }

  public final void actionPerformed(ActionEvent e)
  {
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new UfoCompactVideoHubTask(this));
    return;
  }

}
