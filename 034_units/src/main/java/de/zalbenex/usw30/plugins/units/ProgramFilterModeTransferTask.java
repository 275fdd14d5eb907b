package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Writes the program filter on/off command of a UFO 331, given as the complete frame.
 */
final class ProgramFilterModeTransferTask implements Runnable {

    private final UfoCompactControllerUFO331 controller;

    private final byte[] data;

    ProgramFilterModeTransferTask(UfoCompactControllerUFO331 controller, byte[] data) {
        this.controller = controller;
        this.data = data;
    }

    @Override
    public final void run() {
        controller.transferData(TransferMode.WRITE, data, true);
    }
}
