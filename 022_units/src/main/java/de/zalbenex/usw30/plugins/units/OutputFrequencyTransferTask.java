/*
 * Runnable that writes the first four bytes of a caller-built array, in the order given, as the
 * outputFrequency value after a fixed header.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class OutputFrequencyTransferTask implements Runnable
{
  private byte[] data;
  private UfoCompactControllerUFO371TP controller;

  OutputFrequencyTransferTask ( final UfoCompactControllerUFO371TP controller, final byte[] data )
  {
    this.controller = controller;
    this.data = data;
  }

  public final void run () {
    // The parameter code is looked up when the task runs; data needs at least four bytes or
    // indexing throws.
    final byte writeData[] = new byte[]
      { 1,
      0,
      13,
      0x06,
      controller.getUnit().getParameter("outputFrequency").getUfoParam(),
      0,
      data[0],
      data[1],
      data[2],
      data[3]
       };

    controller.transferData(TransferMode.WRITE, writeData, true);
  }
}
