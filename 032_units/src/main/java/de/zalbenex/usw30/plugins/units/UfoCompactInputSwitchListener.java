/*
 * Queues a fresh UfoCompactInputSwitchTask on the shared THREAD_POOL for every action event, and
 * that task calls syncInputSwitch on the controller stored in this listener.
 */
package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for input switch selection.
 */
final class UfoCompactInputSwitchListener implements ActionListener
{
  final UfoCompactControllerUFO341 controller;

  UfoCompactInputSwitchListener(UfoCompactControllerUFO341 ufoController)
  {
    this.controller = ufoController;
  }

  public final void actionPerformed(ActionEvent e)
  {
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new UfoCompactInputSwitchTask(this));
    return;
  }

}
