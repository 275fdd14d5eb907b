/*
 * Polls the frame every 200 ms until it neither displays nor animates a sheet, then has the port
 * popup controller apply the container's parameters to the unit.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Frame;

final class PortWriteWaitTask implements Runnable {
  private PortWriteConfirmListener listener;

  PortWriteWaitTask(final PortWriteConfirmListener inListener)
  {
    this.listener = inListener;
  }

  public final void run() {
    // wait until no sheet is shown or animating any more
    while (true) {
      // Both conditions must hold to leave the loop; a sheet that is still animating counts as
      // busy.
      if (!USW30Frame.getInstance().isDisplayingSheet()) {
        if (!USW30Frame.getInstance().isAnimatingSheet()) {
          break;
        }
      }
      try {
        Thread.sleep(200L);
      } catch (final InterruptedException exception) {
        break;
      }
    }
    listener.controller.applyTransferredParameters(
      this.listener.container, 
      this.listener.base);
  }
}
