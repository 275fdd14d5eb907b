package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

/**
 * Write new value of Output Symbol Rate I or II to device.
 */
final class OutputSymbolRateTransferRunnable implements Runnable {
  
  private byte[] data;
  private String suffix;
  private UfoCompactControllerUFO372TP outerClass;
  
  OutputSymbolRateTransferRunnable(UfoCompactControllerUFO372TP upcc, String suffix, byte[] data) {
    outerClass = upcc;
    this.suffix = suffix;
    this.data = data;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // The index comes from "outputSymbolRate" plus suffix; only data[0] and data[1] are sent, so
    // data needs at least two bytes.
    byte[] bytes = new byte[] { (byte) 0x01, (byte) 0x00, (byte) 0x0D, (byte) 0x04, outerClass.getUnit().getParameter("outputSymbolRate" + suffix).getUfoParam(), (byte) 0x00, data[0], data[1] };
    outerClass.transferData(IPlugin.TransferMode.WRITE, bytes, true);
  }

};
