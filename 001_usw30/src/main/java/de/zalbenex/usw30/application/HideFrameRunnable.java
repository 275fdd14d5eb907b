/*
 * Hides the shutdown runnable's application frame; ShutdownRunnable queues it as its final step.
 */
package de.zalbenex.usw30.application;

final class HideFrameRunnable
implements Runnable
{
  private ShutdownRunnable owner;

  HideFrameRunnable(final ShutdownRunnable pOwner)
  {
    owner = pOwner;
  }

  public final void run()
  {
    owner.frame.setVisible(false);
  }
}
