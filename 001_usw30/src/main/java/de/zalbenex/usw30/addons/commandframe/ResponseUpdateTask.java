package de.zalbenex.usw30.addons.commandframe;

/**
 * <p>Title: ResponseUpdateTask</p>
 * <p>Description: updates the response field in the event dispatching thread.</p>
 */
final class ResponseUpdateTask implements Runnable
{
  /** The response text to show. */
  private String text;
  /** The related command task. */
  private SendCommandTask task;
  
  /**
   * Creates the ResponseUpdateTask instance.
   * @param task The related command task.
   * @param text The response text to show.
   */
  ResponseUpdateTask(SendCommandTask task, String text)
  {
    this.task = task;
    this.text = text;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run()
  {
    // This runs as queued by SendCommandTask and reaches the field through task, sender and frame.
    this.task.sender.frame.responseField.setText(this.text);
  }
}
