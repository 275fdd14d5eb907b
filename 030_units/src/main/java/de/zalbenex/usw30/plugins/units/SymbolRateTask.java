package de.zalbenex.usw30.plugins.units;

final class SymbolRateTask implements Runnable {

  /** 
   * Referenz auf den Listener.
   */
  private SymbolRateListener listener;

  /**
   * Konstruktor.
   * 
   * @param listener Referenz auf den Listener.
   */
  SymbolRateTask(final SymbolRateListener listener) {
    this.listener = listener;
  }

  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run() {
    // Uses the index captured by the listener, not the selected tab.
    listener.controller.applySymbolRate(listener.index);
  }

}
