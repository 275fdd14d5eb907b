/*
 * Runnable that sends a byte array built by the caller to the UFO371TP controller as a write,
 * unchanged: no header or parameter code is added here.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class CatModeTransferTask implements Runnable
{
  private byte[] data;
  private UfoCompactControllerUFO371TP controller;

  CatModeTransferTask ( final UfoCompactControllerUFO371TP controller, final byte[] data )
  {
    this.controller = controller;
    this.data = data;
  }

  public final void run () {
    controller.transferData(TransferMode.WRITE, data, true);
  }
}
