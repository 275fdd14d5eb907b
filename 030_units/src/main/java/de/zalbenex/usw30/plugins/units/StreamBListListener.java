package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that writes the RDS text of the selected tab.
 * 
 */
final class StreamBListListener implements ActionListener {

  // instance fields
  final UfoCompactControllerUFO312 controller;

  // constructors
  StreamBListListener(UfoCompactControllerUFO312 controller) {
    this.controller = controller;
  }

  // ActionListener implementation
  @Override
  public final void actionPerformed(ActionEvent e) {
    // The write runs on the thread pool, so the listener returns at once on the event thread.
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new StreamBListTask(this));
  }
}
