package de.zalbenex.usw30.application;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.schedule.AbstractTask;

/**
 * Same as ReceivedTrafficDisableTask but for trafficOutLabel.
 */
class SentTrafficDisableTask
extends AbstractTask
{
  final USW30Frame frame;

  SentTrafficDisableTask(final USW30Frame pFrame)
  {
    frame = pFrame;
  }

  public void performTask()
  {
    final SentTrafficDisableRunnable disabler = new SentTrafficDisableRunnable(this);
    InvocationUtility.invokeASAP(disabler); // Disable component without blocking the UI
  }
}
