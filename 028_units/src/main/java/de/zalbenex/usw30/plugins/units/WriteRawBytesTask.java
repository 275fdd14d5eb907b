package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

/**
 * Write raw bytes to device.
 */
final class WriteRawBytesTask implements Runnable {

  private UfoCompactControllerUFO372TP outerClass;
  private byte[] data;

  WriteRawBytesTask(UfoCompactControllerUFO372TP upcc, byte[] data) {
    this.outerClass = upcc;
    this.data = data;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // As in WriteBytesTask, data goes out unchanged and must already be a complete packet.
    outerClass.transferData(IPlugin.TransferMode.WRITE, data, true);
  }

};
