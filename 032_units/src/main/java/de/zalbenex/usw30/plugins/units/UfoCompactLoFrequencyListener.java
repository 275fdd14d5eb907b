/*
 * Queues a fresh UfoCompactLoFrequencyTask on the shared THREAD_POOL per action event, and that
 * task calls syncLoFrequency and then syncInputFrequency on this listener's controller, in that
 * order.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for LO frequency selection.
 */
final class UfoCompactLoFrequencyListener implements ActionListener
{
  final UfoCompactControllerUFO341 controller;

  UfoCompactLoFrequencyListener(UfoCompactControllerUFO341 ufoController)
  {
    this.controller = ufoController;
  }

  public final void actionPerformed(ActionEvent e)
  {
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new UfoCompactLoFrequencyTask(this));
    return;
  }

}
