package de.zalbenex.usw30.plugins.units;

/**
 * Runnable task that triggers the input switch write of the controller.
 * 
 */
final class ReadButtonTask implements Runnable {

  // instance fields
  private ReadButtonListener listener;

  // constructors
  ReadButtonTask(ReadButtonListener listener) {
    this.listener = listener;
  }

  // Runnable implementation
  @Override
  public final void run() {
    // This always calls writeInputSwitch; the button's name does not change what is written.
    this.listener.controller.writeInputSwitch();
  }
}
