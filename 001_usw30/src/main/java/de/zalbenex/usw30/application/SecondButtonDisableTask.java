package de.zalbenex.usw30.application;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.schedule.AbstractTask;

/**
 * Same as DisableButtonTask but for trafficOutLabel.
 */
class SecondButtonDisableTask
extends AbstractTask
{
  final USW30Frame frame;

  SecondButtonDisableTask(final USW30Frame pFrame)
  {
    frame = pFrame;
  }

  public void performTask()
  {
    final SecondButtonDisableRunnable disableB = new SecondButtonDisableRunnable(this);
    InvocationUtility.invokeASAP(disableB); // Disable component without blocking the UI
  }
}
