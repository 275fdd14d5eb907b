package de.zalbenex.usw30.plugins.units;

/**
 * Refresh the currently shown tab by firing a tab change event.
 */
final class ProgramFilterTabRefreshRunnable implements Runnable {
  
  private UfoCompactControllerUFO372TP controller;

  /**
   * InitPortFrameRunnable must have run first, because it creates tabChangeListener; the null event passed
   * in run is never read.
   */
  ProgramFilterTabRefreshRunnable(UfoCompactControllerUFO372TP controller) {
    this.controller = controller;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // fire a event regarding to showing the program filter table
    controller.tabChangeListener.stateChanged(null);
  }
  
}
