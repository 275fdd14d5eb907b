package de.zalbenex.usw30.plugins.units;

/**
 * Writes the RDS text of the selected tab.
 * 
 */
final class StreamAListTask implements Runnable {

  // instance fields
  private StreamAListListener listener;

  // constructors
  StreamAListTask(StreamAListListener listener) {
    this.listener = listener;
  }

  // Runnable implementation
  @Override
  public final void run() {
    // This writes the selected tab's RDS text, whichever stream it shows.
    listener.controller.writeRdsText(this.listener.controller.frame.getSelectedTabIndex());
  }
}
