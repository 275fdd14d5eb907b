/*
 * Runnable that writes the first two bytes of a caller-built array, unchanged, as the
 * outputSymbolRate value, with byte 3 set to 4 for the four bytes after it.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class OutputSymbolRateTransferTask implements Runnable
{
  private byte[] data;
  private UfoCompactControllerUFO371TP controller;

  OutputSymbolRateTransferTask ( final UfoCompactControllerUFO371TP controller, final byte[] data )
  {
    this.controller = controller;
    this.data = data;
  }

  public final void run () {
    // The parameter code is read from the unit when the task runs; data shorter than two bytes
    // makes indexing throw.
    final byte writeData[] = new byte[]
      { 1,
      0,
      13,
      0x04,
      controller.getUnit().getParameter("outputSymbolRate").getUfoParam(),
      0,
      data[0],
      data[1]
       };

    controller.transferData(TransferMode.WRITE, writeData, true);
  }
}
