/*
 * Sends a WRITE transfer that sets one parameter from a float, which is cut to an int and packed
 * into two bytes.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

final class WriteFloatParamTask
        implements Runnable {

    private byte paramId;
    private float floatValue;

    WriteFloatParamTask(UfoCompactControllerUFO390TP controller, byte paramId, float floatValue) {
        this.controller = controller;
        this.paramId = paramId;
        this.floatValue = floatValue;
    }

    private UfoCompactControllerUFO390TP controller;

    @Override
    public final void run() {
        // For 300.7f the cast gives 300, sent as bytes 1 and 44; only the low 16 bits of the int
        // are kept.
        this.controller.transferData(IPlugin.TransferMode.WRITE, new byte[]{1, 0, 13, 4, this.paramId, 0, (byte) ((int) this.floatValue >> 8), (byte) (int) this.floatValue}, true);
    }
}
