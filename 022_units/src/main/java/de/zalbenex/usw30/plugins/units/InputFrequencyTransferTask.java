/*
 * Runnable that writes a frequency for the given parameter code as ten bytes: a fixed header, the
 * code, a zero and four value bytes, low byte first.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class InputFrequencyTransferTask implements Runnable
{
  private byte paramCode;
  private float value;
  private UfoCompactControllerUFO371TP controller;

  InputFrequencyTransferTask ( final UfoCompactControllerUFO371TP controller, final byte paramCode, final float value )
  {
    this.controller = controller;
    this.paramCode = paramCode;
    this.value = value;
  }

  public final void run () {
    // The float is truncated to int before shifting, e.g. 1200.7 becomes 1200 = 0x04B0 and goes
    // out as 0xB0, 0x04; the last two bytes are always zero.
    final byte writeData[] = new byte[]
      { 1,
        0,
        13,
        0x06,
        paramCode,
        0,
        (byte) ( (int) value >> 0),
        (byte) ( (int) value >> 8),
        0,
        0 };

    controller.transferData(TransferMode.WRITE, writeData, true);
  }
}
