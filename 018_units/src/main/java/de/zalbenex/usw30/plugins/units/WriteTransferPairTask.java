/*
 * Writes one int as two 8-byte frames, one for each register address and HICI/HMCI byte pair. Both
 * frames share the fixed bytes 0, 13, 4, 0 and the same value bytes.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

final class WriteTransferPairTask
  implements Runnable
{
  public final void run()
  {
    // The same 16-bit value (low byte first) is written to both register sets
    this.controller.transferData(IPlugin.TransferMode.WRITE, 
      new byte[] { this.byteRegAddr1, 0, 13, 4, this.byteHICI, 0, 
      (byte)this.value, 
      (byte)(this.value >> 8) }, true);
    // Only the first and fifth bytes differ from the first frame.
    this.controller.transferData(IPlugin.TransferMode.WRITE, 
      new byte[] { this.byteRegAddr2, 0, 13, 4, this.byteHMCI, 0, 
      (byte)this.value, 
      (byte)(this.value >> 8) }, true);
  }

  private byte byteRegAddr1;
  private byte byteHICI;
  /**
   * Only its low 16 bits are sent, low byte first: 1234 goes out as 0xD2, 0x04, and -1 goes out as
   * 0xFF, 0xFF.
   */
  private int value;
  private byte byteRegAddr2;
  private byte byteHMCI;
  private UfoCompactControllerUFO394 controller;

  WriteTransferPairTask(UfoCompactControllerUFO394 controller, byte byteRegAddr1, byte byteHICI, int value, byte byteRegAddr2, byte byteHMCI)
  {
    this.controller = controller;
    this.byteRegAddr1 = byteRegAddr1;
    this.byteHICI = byteHICI;
    this.value = value;
    this.byteRegAddr2 = byteRegAddr2;
    this.byteHMCI = byteHMCI;
  }
}
