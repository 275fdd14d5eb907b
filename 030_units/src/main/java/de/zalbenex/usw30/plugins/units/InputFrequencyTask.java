package de.zalbenex.usw30.plugins.units;

/**
 * Applies the input frequency of the controller for the index held by the
 * given state listener.
 * 
 */
final class InputFrequencyTask implements Runnable {
  // instance fields
  private InputFrequencyListener host;
  
  // constructors
  
  /**
   * Create a new input frequency task using the given state listener.
   * 
   * @param host The enclosing host
   */
  InputFrequencyTask(InputFrequencyListener host) {
    this.host = host;
  }
  
  // Runnable implementation
  
  @Override
  public final void run() {
    // The index is read from the listener when the task runs, not when the task is created.
    this.host.controller.applyInputFrequency(this.host.index);
  }
}
