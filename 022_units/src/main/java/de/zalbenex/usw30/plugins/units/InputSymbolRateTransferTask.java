/*
 * Runnable that writes an int for the given parameter code, sending only its low 16 bits.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Writes a two-byte value, low byte first, with the same header bytes as
 * OutputSymbolRateTransferTask.
 */
final class InputSymbolRateTransferTask implements Runnable
{
  private byte paramCode;
  private int value;
  private UfoCompactControllerUFO371TP controller;

  InputSymbolRateTransferTask ( final UfoCompactControllerUFO371TP controller, final byte paramCode, final int value )
  {
    this.controller = controller;
    this.paramCode = paramCode;
    this.value = value;
  }

  public final void run () {
    // Byte 3 equals the count of bytes after it (4 here). Example: 27500 = 0x6B6C goes out as
    // 0x6C, then 0x6B; bits above the low 16 are masked away.
    final byte writeData[] = new byte[]
      { 1,
        0,
        13,
        0x04,
        paramCode,
        0,
        (byte) ( (value >> 0) & 0x00FF),
        (byte) ( (value >> 8) & 0x00FF) };

    controller.transferData(TransferMode.WRITE, writeData, true);
  }
}
