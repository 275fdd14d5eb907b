package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

/**
 * Write new value of Output Symbol Rate I or II to device.
 */
final class OutputSymbolRateTransferRunnable implements Runnable {
  
  private byte[] data;
  private String suffix;
  private UfoCompactControllerUFO372TP controller;
  
  OutputSymbolRateTransferRunnable(UfoCompactControllerUFO372TP controller, String suffix, byte[] data) {
    this.controller = controller;
    this.suffix = suffix;
    this.data = data;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // Only data[0] and data[1] are copied, in order, so data needs at least two bytes and any
    // further bytes are ignored.
    byte[] bytes = new byte[] { (byte) 0x01, (byte) 0x00, (byte) 0x0D, (byte) 0x04, controller.getUnit().getParameter("outputSymbolRate" + suffix).getUfoParam(), (byte) 0x00, data[0], data[1] };
    controller.transferData(IPlugin.TransferMode.WRITE, bytes, true);
  }

}
