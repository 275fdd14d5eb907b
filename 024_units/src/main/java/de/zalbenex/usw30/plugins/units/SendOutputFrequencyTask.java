/*
 * Writes a four-byte output frequency in the same frame layout as SendInputFrequencyTask, using
 * the outputFrequencyA parameter, with no state change or display refresh afterwards.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class SendOutputFrequencyTask implements Runnable {
    private byte[] frequencyBytes;
    private UfoCompactControllerUFO354 controller;

    SendOutputFrequencyTask(UfoCompactControllerUFO354 controller, byte[] frequencyBytes) {
        this.controller = controller;
        this.frequencyBytes = frequencyBytes;
    }

    @Override
    public final void run() {
        // Only outputFrequencyA's getUfoParam byte goes into the frame. frequencyBytes must hold
        // at least four bytes or an ArrayIndexOutOfBoundsException is thrown, and bytes after
        // index 3 are dropped.
        controller.transferData(TransferMode.WRITE, new byte[]{(byte) 1,
                                                        (byte) 0,
                                                        (byte) 13,
                                                        (byte) 6,
                                                        controller.getUnit().getParameter("outputFrequencyA").getUfoParam(),
                                                        (byte) 0,
                                                        frequencyBytes[0],
                                                        frequencyBytes[1],
                                                        frequencyBytes[2],
                                                        frequencyBytes[3]}, true);
    }
}
