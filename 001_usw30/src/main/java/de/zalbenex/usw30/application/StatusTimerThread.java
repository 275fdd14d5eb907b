/*
 * Runs a background loop that queues a StatusTimeoutRunnable about every second until requestStop
 * is called. markActivity stamps the time that the runnable measures from.
 */
package de.zalbenex.usw30.application;

import de.zalbenex.common.swing.base.InvocationUtility;

final class StatusTimerThread
extends Thread
{
  final USW30Frame frame;
  long lastActivity = 0L;
  private boolean stopped = false;

  StatusTimerThread(final USW30Frame pFrame)
  {
    frame = pFrame;
  }

  public final void markActivity()
  {
    lastActivity = System.currentTimeMillis();
  }

  public final void requestStop()
  {
    stopped = true;
    // The interrupt ends the current sleep early, so the loop checks stopped without waiting out
    // the second.
    interrupt();
  }
    
  public final void run()
  {
    do
    {
      StatusTimeoutRunnable myRunnable = new StatusTimeoutRunnable(this);
      InvocationUtility.invokeASAP(myRunnable); // Statuszeile auf der UI pruefen

      try
      {
        sleep(1000);
      }
      catch (InterruptedException ignored)
      {
      }
    }
    while (!stopped);
  }
}
