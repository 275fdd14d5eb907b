/*
 * Writes a four-byte input frequency to the device, zeroes omegaState, queues a status refresh and
 * then resets both twins.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class SendInputFrequencyTask implements Runnable {
    private byte[] frequencyBytes;
    /**
     * Package-visible and final because RefreshAfterFrequencyTask reads it through its owner
     * reference.
     */
    final UfoCompactControllerUFO354 controller;

    SendInputFrequencyTask(UfoCompactControllerUFO354 controller, byte[] frequencyBytes) {
        this.controller = controller;
        this.frequencyBytes = frequencyBytes;
    }

    @Override
    public final void run() {
        // The frame holds four fixed leading bytes, the inputFrequency parameter's getUfoParam
        // byte, a zero, then frequencyBytes[0] to [3]. The array needs at least four bytes, and
        // any bytes after index 3 are ignored.
        controller.transferData(TransferMode.WRITE, new byte[]{(byte) 1,
                                                        (byte) 0,
                                                        (byte) 13,
                                                        (byte) 6,
                                                        controller.getUnit().getParameter("inputFrequency").getUfoParam(),
                                                        (byte) 0,
                                                        frequencyBytes[0],
                                                        frequencyBytes[1],
                                                        frequencyBytes[2],
                                                        frequencyBytes[3]}, true);
        controller.getUnit().getParameter("omegaState").setValue((byte) 0);

        // Only the refresh goes through invokeASAP. The two resets run directly on the thread
        // executing this task.
        InvocationUtility.invokeASAP(new RefreshAfterFrequencyTask(this));

        controller.resetTwinA();
        controller.resetTwinB();
    }
}
