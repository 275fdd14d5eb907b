package de.zalbenex.usw30.plugins.units;

final class TransponderSelectionTask implements Runnable {

  /** 
   * Referenz auf den Listener.
   */
  private TransponderListListener listener;

  /**
   * Konstruktor.
   * 
   * @param listener Referenz auf den Listener.
   */
  TransponderSelectionTask(final TransponderListListener listener) {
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
