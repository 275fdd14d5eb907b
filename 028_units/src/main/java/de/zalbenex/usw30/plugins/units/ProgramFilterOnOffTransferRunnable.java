/*
 * Wraps a prepared packet so that it can be sent as a WRITE transfer from a pool thread.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

/**
 * Wrapper for default write operation towards UFO hardware.
 * 
 */
final class ProgramFilterOnOffTransferRunnable implements Runnable {

  private UfoCompactControllerUFO372TP controller;
  private byte[] data;

  ProgramFilterOnOffTransferRunnable(final UfoCompactControllerUFO372TP controller, final byte[] data) {
    this.controller = controller;
    this.data = data;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public final void run() {
    // The caller's array is held, not copied, so changing it before run changes what is sent.
    controller.transferData(IPlugin.TransferMode.WRITE, data, true);
  }

}
