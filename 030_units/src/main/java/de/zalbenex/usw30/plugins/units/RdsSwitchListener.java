package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that runs a {@link RdsSwitchTask} on the thread pool.
 * 
 */
final class RdsSwitchListener implements ActionListener {

  // instance fields
  final UfoCompactControllerUFO312 controller;

  // constructors
  RdsSwitchListener(UfoCompactControllerUFO312 controller) {
    this.controller = controller;
  }

  // ActionListener implementation
  @Override
  public final void actionPerformed(ActionEvent e) {
    // The task runs on the thread pool, so the event thread is not held during device access.
    Runnable sec = new RdsSwitchTask(this);
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(sec);
  }
}
