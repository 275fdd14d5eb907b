package de.zalbenex.usw30.plugins.units;

/**
 * Task performed when output volume changes value.
 */
final class UfoCompactOutputVolumeTask implements Runnable
{

  private UfoCompactOutputVolumeListener outputVolumeListener;

  UfoCompactOutputVolumeTask(UfoCompactOutputVolumeListener listener)
  {
    this.outputVolumeListener = listener;
  }

  /**
   * Run the task.
   */
  public final void run()
  {
    // Executes on a pool thread, so the volume sync runs outside the event thread.
    this.outputVolumeListener.controller.syncOutputVolume();
    return;
  }

}
