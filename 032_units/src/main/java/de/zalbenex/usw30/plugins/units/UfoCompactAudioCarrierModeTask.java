package de.zalbenex.usw30.plugins.units;

/**
 * Task performed when audio carrier mode changes value.
 */
final class UfoCompactAudioCarrierModeTask implements Runnable
{

  private UfoCompactAudioCarrierModeListener audioCarrierModeListener;

  UfoCompactAudioCarrierModeTask(UfoCompactAudioCarrierModeListener listener)
  {
    this.audioCarrierModeListener = listener;
  }

  /**
   * Run the task.
   */
  public final void run()
  {
    // Runs on a pool thread, outside the event thread, through the listener's controller field.
    this.audioCarrierModeListener.controller.syncAudioCarrierMode();
    return;
  }
}
