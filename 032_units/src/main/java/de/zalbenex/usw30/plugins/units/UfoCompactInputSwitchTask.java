package de.zalbenex.usw30.plugins.units;

/**
 * Task performed when input switch selection changes value.
 */
final class UfoCompactInputSwitchTask implements Runnable
{

  private UfoCompactInputSwitchListener inputSwitchListener;

  UfoCompactInputSwitchTask(UfoCompactInputSwitchListener listener)
  {
    this.inputSwitchListener = listener;
  }

  /**
   * Run the task.
   */
  public final void run()
  {
    // Runs on a pool thread and reaches the controller through the listener that queued this task.
    this.inputSwitchListener.controller.syncInputSwitch();
    return;
  }
}
