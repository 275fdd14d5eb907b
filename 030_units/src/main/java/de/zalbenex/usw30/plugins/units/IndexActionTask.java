package de.zalbenex.usw30.plugins.units;

final class IndexActionTask implements Runnable {

  /** 
   * Referenz auf den Listener.
   */
  private IndexActionListener listener;

  /**
   * Konstruktor.
   * 
   * @param listener Referenz auf den Listener.
   */
  IndexActionTask(final IndexActionListener listener) {
    this.listener = listener;
  }

  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run() {
    // Uses the index captured by the listener, not the selected tab.
    listener.controller.applySatId(listener.index);
  }

}
