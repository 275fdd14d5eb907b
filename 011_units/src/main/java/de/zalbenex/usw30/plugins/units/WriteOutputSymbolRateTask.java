/*
 * Sends a WRITE transfer for the outputSymbolRate parameter named by the suffix, with two data
 * bytes.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

final class WriteOutputSymbolRateTask
        implements Runnable {

    private String suffix;
    private byte[] data;

    WriteOutputSymbolRateTask(UfoCompactControllerUFO390TP controller, String suffix, byte[] data) {
        this.controller = controller;
        this.suffix = suffix;
        this.data = data;
    }

    private UfoCompactControllerUFO390TP controller;

    @Override
    public final void run() {
        // The two data bytes are sent swapped, index 1 before index 0, so data needs at least two
        // entries.
        this.controller.transferData(IPlugin.TransferMode.WRITE, new byte[]{1, 0, 13, 4,
                this.controller.getUnit().getParameter("outputSymbolRate" + this.suffix).getUfoParam(), 0, this.data[1], this.data[0]}, true);
    }
}
