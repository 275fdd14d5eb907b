package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Writes the input (IF) frequency of a UFO 331 in whole MHz: four bytes, low byte first.
 */
final class InputFrequencyTransferTask implements Runnable {

    private final UfoCompactControllerUFO331 controller;

    private final byte paramCode;

    private final float value;

    InputFrequencyTransferTask(UfoCompactControllerUFO331 controller, byte paramCode, float value) {
        this.controller = controller;
        this.paramCode = paramCode;
        this.value = value;
    }

    @Override
    public final void run() {
        final int mhz = (int) value;
        controller.transferData(TransferMode.WRITE, new byte[] { 0x01, 0x00, 0x0D, 0x06, paramCode, 0x00, (byte) mhz,
            (byte) (mhz >> 8), 0x00, 0x00 }, true);
    }
}
