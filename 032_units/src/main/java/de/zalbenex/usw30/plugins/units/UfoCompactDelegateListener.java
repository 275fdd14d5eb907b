package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener requesting the delegated audio settings.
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
    // Queues the read of the delegated audio settings on the shared pool instead of the event
    // thread.
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new UfoCompactDelegateTask(this));
    return;
  }

}
