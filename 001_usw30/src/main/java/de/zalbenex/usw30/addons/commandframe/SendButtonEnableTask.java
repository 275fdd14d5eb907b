package de.zalbenex.usw30.addons.commandframe;

/**
 * <p>Title: SendButtonEnableTask</p>
 * <p>Description: enables the send button from the event dispatching thread.</p>
 */
final class SendButtonEnableTask implements Runnable
{
  /** The related command task. */
  private SendCommandTask task;

  /**
   * Creates the SendButtonEnableTask instance.
   * @param task The related command task.
   */
  SendButtonEnableTask(SendCommandTask task)
  {
    super();
    this.task = task;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run()
  {
    // This is queued from a finally block, so the button returns after every send, whether it
    // succeeded or failed.
    this.task.sender.frame.sendButton.setEnabled(true);
  }
}
