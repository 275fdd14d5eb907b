package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that runs a {@link RefreshTask} on the thread pool.
 * 
 */
final class RefreshButtonListener implements ActionListener {

  // instance fields
  final UfoCompactControllerUFO312 controller;

  // constructors
  RefreshButtonListener(UfoCompactControllerUFO312 controller) {
    this.controller = controller;
  }

  // ActionListener implementation
  @Override
  public final void actionPerformed(ActionEvent e) {
    // The refresh runs on the thread pool, so the event thread is not held during device access.
    Runnable sec = new RefreshTask(this);
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(sec);
  }
}
