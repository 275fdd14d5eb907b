package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

final class WriteSymbolRateTask
  implements Runnable
{
  /**
   * The fraction is truncated toward zero, so 27500.7 is sent as 0x6C, 0x6B; rates above 65535
   * lose their high bits.
   */
  public final void run()
  {
    // The symbol rate as a 16-bit value (low byte first) goes to both register sets
    this.controller.transferData(IPlugin.TransferMode.WRITE, 
      new byte[] { this.byteRegAddr1, 0, 13, 4, this.byteHICI, 0, 
      (byte)this.symbolRate, 
      (byte)((int)this.symbolRate >> 8) }, true);
    this.controller.transferData(IPlugin.TransferMode.WRITE, 
      new byte[] { this.byteRegAddr2, 0, 13, 4, this.byteHMCI, 0, 
      (byte)this.symbolRate, 
      (byte)((int)this.symbolRate >> 8) }, true);
    // Polling restarts only after both register sets have been written.
    this.controller.startPolling();
  }

  private byte byteRegAddr1;
  private byte byteHICI;
  private float symbolRate;
  private byte byteRegAddr2;
  private byte byteHMCI;
  private UfoCompactControllerUFO394 controller;

  WriteSymbolRateTask(UfoCompactControllerUFO394 controller, byte byteRegAddr1, byte byteHICI, float symbolRate, byte byteRegAddr2, byte byteHMCI)
  {
    this.controller = controller;
    this.byteRegAddr1 = byteRegAddr1;
    this.byteHICI = byteHICI;
    this.symbolRate = symbolRate;
    this.byteRegAddr2 = byteRegAddr2;
    this.byteHMCI = byteHMCI;
  }
}
