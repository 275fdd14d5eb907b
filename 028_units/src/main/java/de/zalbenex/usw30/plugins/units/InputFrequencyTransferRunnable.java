/*
 * Sends one input frequency to the device as a ten-byte WRITE packet through the controller.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

/**
 * Write new parameter to device.
 */
final class InputFrequencyTransferRunnable implements Runnable {

  private byte index;
  private float value;
  private UfoCompactControllerUFO372TP controller;

  InputFrequencyTransferRunnable(UfoCompactControllerUFO372TP controller, byte index, float value) {
    this.controller = controller;
    this.index = index;
    this.value = value;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // The fraction is dropped and only the low 16 bits go out, low byte first: 1234.7f gives 1234
    // = 0x04D2, sent as 0xD2 then 0x04.
    byte[] data = { (byte) 0x01, (byte) 0x00, (byte) 0x0D, (byte) 0x06, index, (byte) 0x00, (byte) (int) value, (byte) ((int) value >> 8), (byte) 0x00,
      (byte) 0x00 };
    controller.transferData(IPlugin.TransferMode.WRITE, data, true);
  }

}
