package de.zalbenex.usw30.plugins.units;

/**
 * Task performed when audio mode selection changes value.
 */
final class UfoCompactAudioModeTask implements Runnable
{

  private UfoCompactAudioModeListener audioModeListener;

  UfoCompactAudioModeTask(UfoCompactAudioModeListener listener)
  {
    this.audioModeListener = listener;
  }

  /**
   * Run the task.
   */
  public final void run()
  {
    // Runs on a pool thread and reaches the controller only through the queuing listener.
    this.audioModeListener.controller.syncAudioMode();
    return;
  }

}
