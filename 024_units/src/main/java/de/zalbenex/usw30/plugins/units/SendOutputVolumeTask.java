/*
 * Sends one volume value for the output side named by side, using that side's outputVolume
 * parameter in a single-value write frame.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class SendOutputVolumeTask implements Runnable {
    private String side;
    private int volume;
    private UfoCompactControllerUFO354 controller;

    SendOutputVolumeTask(UfoCompactControllerUFO354 controller, String side, int volume) {
        this.controller = controller;
        this.side = side;
        this.volume = volume;
    }

    @Override
    public final void run() {
        // The int is narrowed by a byte cast, so only its low eight bits are sent: 100 stays 100,
        // 200 becomes -56 and 300 becomes 44.
        controller.transferData(TransferMode.WRITE, new byte[]{(byte) 1,
                                                        (byte) 0,
                                                        (byte) 13,
                                                        (byte) 3,
                                                        controller.getUnit().getParameter("outputVolume" + side).getUfoParam(),
                                                        (byte) 0,
                                                        (byte) volume}, true);
    }
}
