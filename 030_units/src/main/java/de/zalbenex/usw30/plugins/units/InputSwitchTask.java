package de.zalbenex.usw30.plugins.units;

/**
 * Runnable task that triggers the input switch write of the controller.
 * 
 */
final class InputSwitchTask implements Runnable {

  // instance fields
  private InputSwitchListener listener;

  // constructors
  InputSwitchTask(InputSwitchListener listener) {
    this.listener = listener;
  }

  // Runnable implementation
  @Override
  public final void run() {
    // This always calls writeInputSwitch.
    this.listener.controller.writeInputSwitch();
  }
}
