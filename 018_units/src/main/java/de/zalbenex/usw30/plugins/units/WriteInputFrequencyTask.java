package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

final class WriteInputFrequencyTask
  implements Runnable
{
  /**
   * The fraction is truncated toward zero, so 1234.7 is sent as 0xD2, 0x04; values above 65535
   * lose their high bits.
   */
  public final void run()
  {
    // The input frequency as a 16-bit value (low byte first) goes to both register sets
    this.controller.transferData(IPlugin.TransferMode.WRITE, 
      new byte[] { this.byteRegAddr1, 0, 13, 4, this.byteHICI, 0, 
      (byte)this.inputFrequency, 
      (byte)((int)this.inputFrequency >> 8) }, true);
    this.controller.transferData(IPlugin.TransferMode.WRITE, 
      new byte[] { this.byteRegAddr2, 0, 13, 4, this.byteHMCI, 0, 
      (byte)this.inputFrequency, 
      (byte)((int)this.inputFrequency >> 8) }, true);
    // Polling restarts only after both register sets have been written.
    this.controller.startPolling();
  }

  private byte byteRegAddr1;
  private byte byteHICI;
  private float inputFrequency;
  private byte byteRegAddr2;
  private byte byteHMCI;
  private UfoCompactControllerUFO394 controller;

  WriteInputFrequencyTask(UfoCompactControllerUFO394 controller, byte byteRegAddr1, byte byteHICI, float inputFrequency, byte byteRegAddr2, byte byteHMCI)
  {
    this.controller = controller;
    this.byteRegAddr1 = byteRegAddr1;
    this.byteHICI = byteHICI;
    this.inputFrequency = inputFrequency;
    this.byteRegAddr2 = byteRegAddr2;
    this.byteHMCI = byteHMCI;
  }
}
