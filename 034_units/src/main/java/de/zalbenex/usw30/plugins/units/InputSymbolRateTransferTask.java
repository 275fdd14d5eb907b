package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Writes the input symbol rate of a UFO 331 in kSym/s: two bytes, low byte first (as setAllParameters reads it).
 */
final class InputSymbolRateTransferTask implements Runnable {

    private final UfoCompactControllerUFO331 controller;

    private final byte paramCode;

    private final int value;

    InputSymbolRateTransferTask(UfoCompactControllerUFO331 controller, byte paramCode, int value) {
        this.controller = controller;
        this.paramCode = paramCode;
        this.value = value;
    }

    @Override
    public final void run() {
        controller.transferData(TransferMode.WRITE, new byte[] { 0x01, 0x00, 0x0D, 0x04, paramCode, 0x00, (byte) value,
            (byte) (value >> 8) }, true);
    }
}
