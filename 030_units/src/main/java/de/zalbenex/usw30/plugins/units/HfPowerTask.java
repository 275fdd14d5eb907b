package de.zalbenex.usw30.plugins.units;

final class HfPowerTask implements Runnable {

  /** 
   * Referenz auf den Listener.
   */
  private HfPowerListener listener;

  /**
   * Konstruktor.
   * 
   * @param listener Referenz auf den Listener.
   */
  HfPowerTask(final HfPowerListener listener) {
    this.listener = listener;
  }

  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run() {
    // The tab index is read when the task runs, not when the event fired, so a tab switch in
    // between changes which channel is written.
    listener.controller.writeHfPower(listener.controller.frame.getSelectedTabIndex());
  }

}
