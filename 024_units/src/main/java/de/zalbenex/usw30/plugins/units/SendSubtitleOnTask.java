/*
 * Writes the given subtitle switch value for one side using that side's subtitleOn parameter, in
 * the same single-value frame layout as SendOutputVolumeTask.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class SendSubtitleOnTask implements Runnable {
    private String side;
    private byte value;
    private UfoCompactControllerUFO354 controller;

    SendSubtitleOnTask(UfoCompactControllerUFO354 controller, String side, byte value) {
        this.controller = controller;
        this.side = side;
        this.value = value;
    }

    @Override
    public final void run() {
        // Unlike SendSubtitleIndexTask, the value comes from the caller and not from the
        // parameter, and this task does not change the subtitleOn parameter itself.
        controller.transferData(TransferMode.WRITE, new byte[]{(byte) 1,
                                                        (byte) 0,
                                                        (byte) 13,
                                                        (byte) 3,
                                                        controller.getUnit().getParameter("subtitleOn" + side).getUfoParam(),
                                                        (byte) 0,
                                                        value}, true);
    }
}
