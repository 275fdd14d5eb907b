/*
 * Sends the line mask status as a 7-byte message whose size byte, 3, counts parameter number,
 * reserved and status.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.IPlugin;

/**
 * Transfers the line mask status.
 */
final class LineMaskStatusWriteTask implements Runnable
{

   private LineMaskStatusListener listener;
   private byte status;

   LineMaskStatusWriteTask(LineMaskStatusListener listener, byte status)
   {
      this.listener = listener;
      this.status = status;
   }

   public final void run()
   {
      // address
      // 0
      // ci message
      // datasize
      // parameter number
      // reserved
      // status
      final byte[] statusData = new byte[]
      { listener.controller.statusParameter.getUfoAddress(), 0, 13, 3, listener.controller.statusParameter.getUfoParam(), 0, status };

      // One transfer only; there is no retry, and the response is ignored.
      listener.controller.ufoController.transferData(IPlugin.TransferMode.WRITE, statusData, true);
   }
}
