/*
 * Writes a network code as a 10-byte message: address, 0, 13, size 6, parameter number, 0, then
 * the four bytes from HexCodeUtility.fromFloat. It is sent once, and the response is not checked.
 */
package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.usw30.plugins.IPlugin;

/**
 * Transfers the network code to the channel unit.
 */
final class CNINetworkCodeWriteTask implements Runnable
{
   private CNINetworkSelectionListener listener;
   private int code;

   CNINetworkCodeWriteTask(CNINetworkSelectionListener listener, int code)
   {
      this.listener = listener;
      this.code = code;
   }

   public final void run()
   {
      // prepare code
      byte[] codeByte = HexCodeUtility.fromFloat(code, true);

      // The size byte 6 counts everything after the first four bytes: parameter number, reserved 0
      // and four code bytes.
      byte[] data = new byte[]
      { listener.panel.parameter.getUfoAddress(), 0, 13, 6, listener.panel.parameter.getUfoParam(), 0, codeByte[0], codeByte[1], codeByte[2], codeByte[3] };

      // write the value
      listener.panel.controller.transferData(IPlugin.TransferMode.WRITE, data, true);
   }

}
