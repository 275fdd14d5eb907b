/*
 * Sends a single-value write frame in the same layout as SendOutputVolumeTask, with both the
 * leading byte and the value passed in rather than looked up.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class SendTwoByteCommandTask implements Runnable {
    private byte firstValue;
    private byte secondValue;
    private UfoCompactControllerUFO354 controller;

    SendTwoByteCommandTask(UfoCompactControllerUFO354 controller, byte firstValue, byte secondValue) {
        this.controller = controller;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final void run() {
        // firstValue sits where other tasks place a getUfoParam byte, so callers supply that byte
        // themselves, and secondValue follows the fixed zero.
        controller.transferData(TransferMode.WRITE, new byte[]{(byte) 1,
                                                        (byte) 0,
                                                        (byte) 13,
                                                        (byte) 3,
                                                        firstValue,
                                                        (byte) 0,
                                                        secondValue}, true);
    }
}
