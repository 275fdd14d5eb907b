/*
 * Works like the single-value config write but carries four value bytes after the sub-address, ten
 * bytes in all.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class ExtendedConfigWriteTask implements Runnable {
   private byte index;
   private byte subAddr;
   private byte[] values;
   private UfoCompactControllerUFO364 controller;
   
   ExtendedConfigWriteTask(UfoCompactControllerUFO364 controller, byte index, byte subAddr, byte[] values){
      this.controller = controller;
      this.index = index;
      this.subAddr = subAddr;
      this.values = values;
   }

   public final void run() {
      // values needs at least four elements or run throws ArrayIndexOutOfBoundsException; extra
      // elements are ignored, and the array is read at run time rather than at construction.
      controller.transferData(TransferMode.WRITE, new byte[]{this.index, 0x00, 
            (byte)0x000D,
            (byte)0x06,
            subAddr, 0x00, this.values[0], this.values[1], this.values[2], this.values[3]}, true);
   }
}
