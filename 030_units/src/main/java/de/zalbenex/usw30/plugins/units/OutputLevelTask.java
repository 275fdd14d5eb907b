package de.zalbenex.usw30.plugins.units;

/**
 * Writes the output level of the selected tab.
 * 
 */
final class OutputLevelTask implements Runnable {

  // instance fields
  private OutputLevelListener listener;

  // constructors
  OutputLevelTask(OutputLevelListener listener) {
    this.listener = listener;
  }

  // Runnable implementation
  @Override
  public final void run() {
    // The tab index is read when the task runs, not when the action fired.
    this.listener.controller.writeOutputLevel(this.listener.controller.frame.getSelectedTabIndex());
  }
}
