package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that writes the output level of the selected tab.
 * 
 */
final class OutputLevelListener implements ActionListener {

  // instance fields
  final UfoCompactControllerUFO312 controller;

  // constructors
  OutputLevelListener(UfoCompactControllerUFO312 controller) {
    super();
    this.controller = controller;
  }

  // ActionListener implementation
  @Override
  public final void actionPerformed(ActionEvent event) {
    // The write runs on the thread pool, so the listener returns at once on the event thread.
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new OutputLevelTask(this));
  }
}
