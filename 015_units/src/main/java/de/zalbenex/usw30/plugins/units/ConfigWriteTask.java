/*
 * Sends one write transfer to the unit: the target index, a zero, two fixed header bytes, the
 * sub-address, a zero and the single value byte, seven bytes in all.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class ConfigWriteTask implements Runnable {
   private byte index;
   private byte subAddr;
   private byte value;
   private UfoCompactControllerUFO364 controller;
   
   ConfigWriteTask(UfoCompactControllerUFO364 controller, byte index, byte subAddr, byte value){
      this.controller = controller;
      this.index = index;
      this.subAddr = subAddr;
      this.value = value;
   }

   public final void run() {
      controller.transferData(TransferMode.WRITE, 
            new byte[]{this.index, 0x00, 
               (byte)0x000D,
               (byte)0x03,
               subAddr, 0x00, value}, true);
   }
}
