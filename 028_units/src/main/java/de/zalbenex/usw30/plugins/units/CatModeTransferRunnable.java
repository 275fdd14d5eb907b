package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

/**
 * Write raw bytes to device.
 */
final class CatModeTransferRunnable implements Runnable {

  private UfoCompactControllerUFO372TP controller;
  private byte[] data;

  CatModeTransferRunnable(UfoCompactControllerUFO372TP controller, byte[] data) {
    this.controller = controller;
    this.data = data;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // As in ProgramFilterOnOffTransferRunnable, data goes out unchanged and must already be a complete packet.
    controller.transferData(IPlugin.TransferMode.WRITE, data, true);
  }

}
