/*
 * Sends one write of four value bytes for the given address and parameter through the controller's
 * transferData, ignoring its result.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

final class TransferWriteTask
implements Runnable
{
  private byte address;
  private byte param;
  private byte[] values;
  private UfoCompactControllerUFO395 controller;
  
  TransferWriteTask(UfoCompactControllerUFO395 controller, byte address, byte param, byte[] values)
  {
    this.controller = controller;
    
    this.address = address;
    this.param = param;
    this.values = values;
  }
  
  public final void run()
  {
    // Only values[0] to values[3] are sent, so the array needs at least four bytes.
    byte[] bytesToSend = { this.address, 0, 13, 6, this.param, 0, this.values[0], this.values[1], this.values[2], this.values[3] };
    this.controller.transferData(IPlugin.TransferMode.WRITE, bytesToSend, true);
  }
}
