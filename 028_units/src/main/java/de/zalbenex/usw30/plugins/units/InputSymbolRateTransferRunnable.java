/*
 * Sends one input symbol rate to the device as an eight-byte WRITE packet through the controller;
 * the index byte picks the parameter.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

/**
 * Write new parameter to device.
 */
final class InputSymbolRateTransferRunnable implements Runnable {
  
  private byte index;
  private int value;
  private UfoCompactControllerUFO372TP controller;
  
  InputSymbolRateTransferRunnable(UfoCompactControllerUFO372TP controller, byte index, int value) {
    this.controller = controller;
    this.index = index;
    this.value = value;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // Only the low 16 bits of value are sent, low byte first: 27500 = 0x6B6C goes out as 0x6C then
    // 0x6B.
    byte[] data = { (byte) 0x01, (byte) 0x00, (byte) 0x0D, (byte) 0x04, index, (byte) 0x00, (byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF) };
    controller.transferData(IPlugin.TransferMode.WRITE, data, true);
  }

}
