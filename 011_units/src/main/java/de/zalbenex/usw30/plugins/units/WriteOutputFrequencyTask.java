/*
 * Sends a WRITE transfer for the outputFrequencyA parameter with four payload bytes.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

final class WriteOutputFrequencyTask
        implements Runnable {

    private byte[] bPayload;

    WriteOutputFrequencyTask(UfoCompactControllerUFO390TP controller, byte[] bPayload) {
        this.controller = controller;
        this.bPayload = bPayload;
    }

    private UfoCompactControllerUFO390TP controller;

    @Override
    public final void run() {
        // The payload goes out reversed, index 3 first, so it needs at least four bytes; 10, 20,
        // 30, 40 are sent as 40, 30, 20, 10.
        this.controller.transferData(IPlugin.TransferMode.WRITE, new byte[]{1, 0, 13, 6, this.controller.getUnit().getParameter("outputFrequencyA").getUfoParam(), 0, this.bPayload[3], this.bPayload[2], this.bPayload[1], this.bPayload[0]}, true);
    }
}
