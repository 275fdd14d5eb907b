package de.zalbenex.usw30.plugins.units;

/**
 * Task performed when video polarization selection changes value.
 */
final class UfoCompactVideoPolarizationTask implements Runnable
{

  private UfoCompactVideoPolarizationListener videoPolarizationListener;

  UfoCompactVideoPolarizationTask(UfoCompactVideoPolarizationListener listener)
  {
    this.videoPolarizationListener = listener;
  }

  /**
   * Run the task.
   */
  public final void run()
  {
    // Runs outside the event thread and keeps the listener only to reach its controller field.
    this.videoPolarizationListener.controller.syncVideoPolarization();
    return;
  }
}
