/*
 * Sends a write frame built entirely from caller-given bytes, a leading byte and two values, with
 * no parameter lookup inside the task.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class SendThreeByteCommandTask implements Runnable {
    private byte firstValue;
    private byte secondValue;
    private byte thirdValue;
    private UfoCompactControllerUFO354 controller;

    SendThreeByteCommandTask(UfoCompactControllerUFO354 controller, byte firstValue, byte secondValue, byte thirdValue) {
        this.controller = controller;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    @Override
    public final void run() {
        // firstValue takes the slot the other tasks fill with a parameter's getUfoParam byte. The
        // fixed zero follows, then secondValue and thirdValue in that order, and the fourth
        // leading byte differs from the two-value variant's.
        controller.transferData(TransferMode.WRITE, new byte[]{(byte) 1,
                                                        (byte) 0,
                                                        (byte) 13,
                                                        (byte) 4,
                                                        firstValue,
                                                        (byte) 0,
                                                        secondValue,
                                                        thirdValue}, true);
    }
}
