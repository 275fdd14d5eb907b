package de.zalbenex.usw30.plugins.units;

/**
 * Applies the input frequency of the controller for the index held by the
 * given state listener.
 * 
 */
final class HostRefreshTask implements Runnable {
  // instance fields
  private IndexStateListener host;
  
  // constructors
  
  /**
   * Create a new HostRefresh task using the given state listener.
   * 
   * @param host The enclosing host
   */
  HostRefreshTask(IndexStateListener host) {
    this.host = host;
  }
  
  // Runnable implementation
  
  @Override
  public final void run() {
    // The index is read from the listener when the task runs, not when the task is created.
    this.host.controller.applyInputFrequency(this.host.index);
  }
}
