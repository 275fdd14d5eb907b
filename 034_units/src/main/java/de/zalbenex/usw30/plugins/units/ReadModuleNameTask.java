package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.java5.utils.ASCIICodeUtility;
import de.zalbenex.common.swing.base.InvocationUtility;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;
import de.zalbenex.usw30.plugins.data.Parameter;

/**
 * Reads the CI module name of one slot of a UFO 331 and hands it to {@link ApplyCiModuleNameTask} on the event
 * thread.
 */
final class ReadModuleNameTask implements Runnable {

    final UfoCompactControllerUFO331 controller;

    private final Parameter parameter;

    final int slot;

    ReadModuleNameTask(UfoCompactControllerUFO331 controller, Parameter parameter, int slot) {
        this.controller = controller;
        this.parameter = parameter;
        this.slot = slot;
    }

    @Override
    public final void run() {
        final byte[] answer = controller.transferData(TransferMode.READ, new byte[] { parameter.getUfoAddress(), 0x00,
            0x0C, 0x03, parameter.getUfoParam(), 0x00, (byte) slot }, true);
        String moduleName = "";
        // byte 3 holds the length (status byte included), the name starts at offset 5
        if (answer != null && answer.length > 3) {
            moduleName = ASCIICodeUtility.toString(answer, 5, (answer[3] & 0xFF) - 1);
        }
        InvocationUtility.invokeASAP(new ApplyCiModuleNameTask(this, moduleName));
    }
}
