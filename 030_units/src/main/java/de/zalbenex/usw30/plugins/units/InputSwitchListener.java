package de.zalbenex.usw30.plugins.units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that runs the controller's input switch write on the
 * thread pool.
 * 
 */
final class InputSwitchListener implements ActionListener {

  // instance fields
  final UfoCompactControllerUFO312 controller;

  // constructors
  InputSwitchListener(UfoCompactControllerUFO312 controller) {
    this.controller = controller;
  }

  // ActionListener implementation
  @Override
  public final void actionPerformed(ActionEvent e) {
    // The listener runs writeInputSwitch on the thread pool, keeping the event thread free.
    AbstractUfoCompactControllerBase.THREAD_POOL.execute(new InputSwitchTask(this));
  }
}
