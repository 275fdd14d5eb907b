package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.plugins.IPlugin;

/**
 * Transfers the top and bottom layout.
 */
final class LineMaskLayoutWriteTask implements Runnable
{

   private LineMaskLayoutListener listener;
   private byte topLayout;
   private byte bottomLayout;

   LineMaskLayoutWriteTask(LineMaskLayoutListener listener, byte topLayout, byte bottomLayout)
   {
      this.listener = listener;
      this.topLayout = topLayout;
      this.bottomLayout = bottomLayout;
   }

   /**
    * Address and parameter number come from layoutParameter only; layoutParameter2 is only cached.
    * Ten bytes, so the data size is 10 - 4 = 6.
    */
   public final void run()
   {
      // address
      // 0
      // ci message
      // datasize
      // parameter number
      // reserved
      // top layout, 0, bottom layout, 0
      final byte[] topData = new byte[]
      { listener.controller.layoutParameter.getUfoAddress(), 0, 13, 6, listener.controller.layoutParameter.getUfoParam(), 0, topLayout, 0, bottomLayout, 0 };

      // write status
      listener.controller.ufoController.transferData(IPlugin.TransferMode.WRITE, topData, true);
   }
}
