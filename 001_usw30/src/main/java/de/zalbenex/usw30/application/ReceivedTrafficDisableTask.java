/*
 * When performed, queues a runnable that disables the frame's trafficInLabel. That runnable reads
 * this task's canceled flag, so cancelling the task before the runnable runs keeps the label
 * enabled.
 */
package de.zalbenex.usw30.application;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.common.ufocompact.util.schedule.AbstractTask;

class ReceivedTrafficDisableTask
extends AbstractTask
{
  final USW30Frame frame;

  ReceivedTrafficDisableTask(final USW30Frame pFrame)
  {
    frame = pFrame;
  }

  public void performTask()
  {
    final ReceivedTrafficDisableRunnable disabler = new ReceivedTrafficDisableRunnable(this);
    InvocationUtility.invokeASAP(disabler); // Disable component without blocking the UI
  }
}
