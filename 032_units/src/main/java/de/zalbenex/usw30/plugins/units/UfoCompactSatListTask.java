package de.zalbenex.usw30.plugins.units;

/**
 * Task performed when selected satellite changes value.
 */
final class UfoCompactSatListTask implements Runnable
{

  private UfoCompactSatListListener satListListener;

  UfoCompactSatListTask(UfoCompactSatListListener listener)
  {
    this.satListListener = listener;
  }

  /**
   * Run the task.
   */
  public final void run()
  {
    // Runs on a pool thread, so the satellite list sync happens off the event thread.
    this.satListListener.controller.syncSatList();
    return;
  }

}
