package de.zalbenex.usw30.plugins.units;

/**
 * Task performed when zf frequency selection changes value.
 */
final class UfoCompactZfFrequencyTask implements Runnable
{

  private UfoCompactZfFrequencyListener ufoZfFrequencyListener;

  UfoCompactZfFrequencyTask(UfoCompactZfFrequencyListener zfFrequencyListener)
  {
    this.ufoZfFrequencyListener = zfFrequencyListener;
  }

  /**
   * Run the task.
   */
  public final void run()
  {
    // Unlike the other tasks, this one calls the controller's satControl directly, and it does so
    // on a pool thread.
    this.ufoZfFrequencyListener.controller.satControl.handleZfFrequency();
    return;
  }

}
