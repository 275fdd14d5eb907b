/*
 * Runnable that passes a caller-built byte frame to the controller's transferData as a write, with
 * no header added here.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Same as CatModeTransferTask: data must already be the complete frame.
 */
final class ProgramFilterModeTransferTask implements Runnable
{
  /**
   * Kept by reference, so changes to the array before run() are sent.
   */
  private byte[] data;
  private UfoCompactControllerUFO371TP controller;

  ProgramFilterModeTransferTask ( final UfoCompactControllerUFO371TP controller, final byte[] data )
  {
    this.controller = controller;
    this.data = data;
  }

  public final void run () {
    controller.transferData(TransferMode.WRITE, data, true);
  }
}
