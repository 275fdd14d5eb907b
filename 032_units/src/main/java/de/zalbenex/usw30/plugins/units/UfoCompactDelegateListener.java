package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for new program list selection.
 */
final class UfoCompactDelegateListener implements ActionListener
{
  final UfoCompactControllerUFO341 controller;

  UfoCompactDelegateListener(UfoCompactControllerUFO341 ufoController)
  {
    this.controller = ufoController;
  }

  public final void actionPerformed(ActionEvent e)
  {
    // Queues the program list sync on the shared pool instead of the event thread.
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new UfoCompactDelegateTask(this));
    return;
  }

}
