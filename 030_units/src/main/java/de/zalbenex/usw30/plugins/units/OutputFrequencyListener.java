package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Change listener that writes the output frequency of the selected tab.
 * 
 */
final class OutputFrequencyListener implements ChangeListener {

  // instance fields
  final UfoCompactControllerUFO312 controller;

  // constructors
  OutputFrequencyListener(UfoCompactControllerUFO312 controller) {
    super();
    this.controller = controller;
  }

  // ChangeListener implementation
  @Override
  public final void stateChanged(ChangeEvent arg) {
    // The write runs on the thread pool, so the listener returns at once on the event thread.
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new OutputFrequencyTask(this));
  }
}
