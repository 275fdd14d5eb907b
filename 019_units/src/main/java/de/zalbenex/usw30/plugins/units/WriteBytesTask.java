/*
 * Writes four value bytes for an index to the unit as one ten-byte frame.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

/**
 * class WriteBytesTask
 */
final class WriteBytesTask implements Runnable {

    private byte index;
    private byte[] value;
    private UfoCompactControllerUFO391CI controller;

    /**
     * Constructor
     *
     */
    WriteBytesTask(UfoCompactControllerUFO391CI controller, byte index, byte[] value) {
        this.controller = controller;
        this.index = index;
        this.value = value;
    }

    @Override
    public final void run() {
        // Only value[0] to value[3] are sent. A shorter array throws
        // ArrayIndexOutOfBoundsException, and any extra elements are ignored.
        controller.transferData(IPlugin.TransferMode.WRITE,
                new byte[]{0x01, 0x00, (byte) 0x0d, 0x06, index, 0x00, value[0], value[1], value[2], value[3]},
                true);
    }
}
