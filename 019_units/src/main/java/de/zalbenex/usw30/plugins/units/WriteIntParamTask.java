/*
 * Writes an int parameter for a group to the unit, sending its low 16 bits with the low byte
 * first.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

/**
 * class WriteIntParamTask
 */
final class WriteIntParamTask implements Runnable {

    private byte group;
    private byte param;
    private int value;
    private UfoCompactControllerUFO391CI controller;

    /**
     * Constructor
     */
    WriteIntParamTask(UfoCompactControllerUFO391CI controller, byte group, byte param, int value) {
        this.controller = controller;
        this.group = group;
        this.param = param;
        this.value = value;
    }

    @Override
    public final void run() {
        // Value 300 is sent as 0x2C, 0x01, and -1 as 0xFF, 0xFF. Bits above 16 are dropped, so
        // 65836 is also sent as 0x2C, 0x01.
        controller.transferData(IPlugin.TransferMode.WRITE, new byte[]{group, 0x00, (byte) 0x0d, 0x04, param,
                        0x00, (byte) value, (byte) (value >> 8)},
                true);
    }
}
