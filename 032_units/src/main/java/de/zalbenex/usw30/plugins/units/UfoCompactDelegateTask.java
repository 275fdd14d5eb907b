package de.zalbenex.usw30.plugins.units;

/**
 * A pool task that asks the controller to read the delegated audio settings and keeps no result.
 */
final class UfoCompactDelegateTask implements Runnable
{

  private UfoCompactDelegateListener ufoDelegateListener;

  UfoCompactDelegateTask(UfoCompactDelegateListener delegateListener)
  {
    this.ufoDelegateListener = delegateListener;
  }

  /**
   * Run the task.
   */
  public final void run()
  {
    // request delegated audio settings
    this.ufoDelegateListener.controller.doReadDelegatedAudioSettings();

  }
}
