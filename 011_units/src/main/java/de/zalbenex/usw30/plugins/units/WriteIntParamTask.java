/*
 * Sends a WRITE transfer that sets one parameter to the low 16 bits of an int, high byte first,
 * after the header and the parameter id.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

final class WriteIntParamTask
        implements Runnable {

    private byte paramId;
    private int value;

    WriteIntParamTask(UfoCompactControllerUFO390TP controller, byte paramId, int value) {
        this.controller = controller;
        this.paramId = paramId;
        this.value = value;
    }

    private UfoCompactControllerUFO390TP controller;

    @Override
    public final void run() {
        // For 300 the last two bytes are 1 and 44, and bits above the low 16 are dropped.
        this.controller.transferData(IPlugin.TransferMode.WRITE, new byte[]{1, 0, 13, 4, this.paramId, 0, (byte) (this.value >> 8), (byte) this.value}, true);
    }
}
