/*
 * Sends a WRITE transfer that sets the qamMode parameter named by the suffix to one byte; the
 * parameter id is looked up on the unit each time the task runs.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

final class WriteQamModeTask
        implements Runnable {

    private String suffix;
    private byte value;

    WriteQamModeTask(UfoCompactControllerUFO390TP controller, String suffix, byte value) {
        this.controller = controller;
        this.suffix = suffix;
        this.value = value;
    }

    private UfoCompactControllerUFO390TP controller;

    @Override
    public final void run() {
        // Unlike the two-byte writes, the value here takes a single byte.
        this.controller.transferData(IPlugin.TransferMode.WRITE, new byte[]{1, 0, 13, 3, this.controller.getUnit().getParameter("qamMode" + this.suffix).getUfoParam(), 0, this.value}, true);
    }
}
