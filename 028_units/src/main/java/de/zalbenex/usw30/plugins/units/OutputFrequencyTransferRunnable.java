/*
 * Sends an output frequency to the device as a ten-byte WRITE packet, taking the parameter byte
 * from the unit's "outputFrequency" parameter for the given suffix.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

/**
 * Write new value of Output Frequency to hardware device.
 */
final class OutputFrequencyTransferRunnable implements Runnable {

  private byte[] data;
  private String suffix;
  private UfoCompactControllerUFO372TP controller;
  
  OutputFrequencyTransferRunnable(UfoCompactControllerUFO372TP controller, String suffix, byte[] data) {
    this.controller = controller;
    this.suffix = suffix;
    this.data = data;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // data must hold at least four bytes or this throws ArrayIndexOutOfBoundsException; they are
    // copied unchanged and in their given order.
    byte[] writeOutputFrequencyDataPacket = { (byte) 0x01, (byte) 0x00, (byte) 0x0D, (byte) 0x06, controller.getUnit().getParameter("outputFrequency" + suffix).getUfoParam(), (byte) 0x00, data[0],
      data[1], data[2], data[3] };
    controller.transferData(IPlugin.TransferMode.WRITE, writeOutputFrequencyDataPacket, true);
  }

}
