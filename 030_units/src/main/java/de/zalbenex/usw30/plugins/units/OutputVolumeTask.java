package de.zalbenex.usw30.plugins.units;

final class OutputVolumeTask implements Runnable {

  /** 
   * Referenz auf den Listener.
   */
  private OutputVolumeListener listener;

  /**
   * Konstruktor.
   * 
   * @param listener Referenz auf den Listener.
   */
  OutputVolumeTask(final OutputVolumeListener listener) {
    this.listener = listener;
  }

  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run() {
    // The tab index is read when the task runs, so it follows the tab selected at that moment.
    listener.controller.writeOutputVolume(listener.controller.frame.getSelectedTabIndex());
  }

}
