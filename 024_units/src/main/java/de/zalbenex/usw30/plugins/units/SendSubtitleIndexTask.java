/*
 * Sends the subtitle index currently stored in the side's indexOfSubtitle parameter, so that
 * parameter must be updated before this task runs.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class SendSubtitleIndexTask implements Runnable {
    private String side;
    private UfoCompactControllerUFO354 controller;

    SendSubtitleIndexTask(UfoCompactControllerUFO354 controller, String side) {
        this.controller = controller;
        this.side = side;
    }

    @Override
    public final void run() {
        // The stored value must be a Byte: any other type throws ClassCastException, and null
        // throws NullPointerException on unboxing.
        byte index = (Byte) controller.getUnit().getParameter("indexOfSubtitle" + side).getValue();
        // The same parameter supplies both the getUfoParam byte and the value in the frame.
        controller.transferData(TransferMode.WRITE, new byte[]{(byte) 1,
                                                        (byte) 0,
                                                        (byte) 13,
                                                        (byte) 3,
                                                        controller.getUnit().getParameter("indexOfSubtitle" + side).getUfoParam(),
                                                        (byte) 0,
                                                        index}, true);
    }
}
