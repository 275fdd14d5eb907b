package de.zalbenex.usw30.plugins.units;

final class IndexCommandTask implements Runnable {

  /** 
   * Referenz auf den Listener.
   */
  private IndexCommandListener listener;

  /**
   * Konstruktor.
   * 
   * @param listener Referenz auf den Listener.
   */
  IndexCommandTask(final IndexCommandListener listener) {
    this.listener = listener;
  }

  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run() {
    // Uses the index captured by the listener, not the selected tab.
    listener.controller.handleTransponderSelection(listener.index);
  }

}
