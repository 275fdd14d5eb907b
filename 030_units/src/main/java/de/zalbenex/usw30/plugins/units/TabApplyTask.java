package de.zalbenex.usw30.plugins.units;

final class TabApplyTask implements Runnable {

  /** 
   * Referenz auf den Listener.
   */
  private TabApplyHandler listener;

  /**
   * Konstruktor.
   * 
   * @param listener Referenz auf den Listener.
   */
  TabApplyTask(final TabApplyHandler listener) {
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
