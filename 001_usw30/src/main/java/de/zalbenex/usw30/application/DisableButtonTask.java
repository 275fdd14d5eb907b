package de.zalbenex.usw30.application;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.schedule.AbstractTask;

/**
 * Greys out trafficInLabel on the UI thread when the task fires.
 */
class DisableButtonTask
extends AbstractTask
{
  final USW30Frame frame;

  DisableButtonTask(final USW30Frame pFrame)
  {
    frame = pFrame;
  }

  public void performTask()
  {
    final DisableButtonRunnable disableB = new DisableButtonRunnable(this);
    InvocationUtility.invokeASAP(disableB); // Disable component without blocking the UI
  }
}
