package de.zalbenex.usw30.plugins.units;

/**
 * Task performed when videohub selection changes value.
 */
final class UfoCompactVideoHubTask implements Runnable
{

  private UfoCompactVideoHubListener videoHubListener;

  UfoCompactVideoHubTask(UfoCompactVideoHubListener listener)
  {
    this.videoHubListener = listener;
  }

  /**
   * Run the task.
   */
  public final void run()
  {
    // Runs on a pool thread, where the controller reached through the listener syncs the video
    // hub.
    this.videoHubListener.controller.syncVideoHub();
    return;
  }

}
