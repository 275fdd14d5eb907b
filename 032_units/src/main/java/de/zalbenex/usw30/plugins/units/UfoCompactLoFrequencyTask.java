package de.zalbenex.usw30.plugins.units;

/**
 * Task performed when LO frequency changes value.
 */
final class UfoCompactLoFrequencyTask implements Runnable
{

  private UfoCompactLoFrequencyListener loFrequencyListener;

  UfoCompactLoFrequencyTask(UfoCompactLoFrequencyListener listener)
  {
    this.loFrequencyListener = listener;
  }

  /**
   * Run the task.
   */
  public final void run()
  {
    // The LO sync runs before the input frequency sync, both on the same pool thread and always in
    // this order.
    this.loFrequencyListener.controller.syncLoFrequency();
    this.loFrequencyListener.controller.syncInputFrequency();
    return;
  }

}
