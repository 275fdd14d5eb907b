package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Writes the output frequency of a UFO 331: the four given bytes (kHz, low byte first) unchanged.
 */
final class OutputFrequencyTransferTask implements Runnable {

    private final UfoCompactControllerUFO331 controller;

    private final byte[] frequency;

    OutputFrequencyTransferTask(UfoCompactControllerUFO331 controller, byte[] frequency) {
        this.controller = controller;
        this.frequency = frequency;
    }

    @Override
    public final void run() {
        controller.transferData(TransferMode.WRITE, new byte[] { 0x01, 0x00, 0x0D, 0x06,
            controller.getUnit().getParameter("outputFrequency").getUfoParam(), 0x00, frequency[0], frequency[1],
            frequency[2], frequency[3] }, true);
    }
}
