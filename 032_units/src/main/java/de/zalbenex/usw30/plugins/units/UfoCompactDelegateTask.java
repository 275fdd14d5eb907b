package de.zalbenex.usw30.plugins.units;

/**
 * A pool task that hands the program chosen in the program list to the controller.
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
    // remember the program and send its input frequency
    this.ufoDelegateListener.controller.syncProgramList();

  }
}
