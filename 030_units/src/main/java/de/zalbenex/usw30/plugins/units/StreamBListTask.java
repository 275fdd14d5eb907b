package de.zalbenex.usw30.plugins.units;

/**
 * Writes the RDS text of the selected tab.
 * 
 */
final class StreamBListTask implements Runnable {

  // instance fields
  private StreamBListListener listener;

  // constructors
  StreamBListTask(StreamBListListener listener) {
    this.listener = listener;
  }

  // Runnable implementation
  @Override
  public final void run() {
    // This writes the selected tab's RDS text, whichever stream it shows.
    listener.controller.writeRdsText(listener.controller.frame.getSelectedTabIndex());
  }
}
