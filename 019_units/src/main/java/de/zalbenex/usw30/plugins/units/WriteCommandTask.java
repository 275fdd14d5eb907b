/*
 * Writes a single byte value for an index to the unit as one seven-byte frame.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// class WriteCommandTask
// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
final class WriteCommandTask implements Runnable {
    
    private byte index;
    private byte value;
    private UfoCompactControllerUFO391CI controller;
    
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    WriteCommandTask(UfoCompactControllerUFO391CI controller, byte index, byte value) {
        this.controller = controller;
        this.index = index;
        this.value = value;
    }
    
    @Override
    public final void run() {
        // The index and the value take the fifth and seventh bytes, and the other bytes are fixed.
        // The first byte is always 0x01 here, whereas the parameter write tasks take it from their
        // group argument. Nothing else happens after the write.
        controller.transferData(IPlugin.TransferMode.WRITE,
                new byte[]{0x01, 0x00, (byte) 0x0d, 0x03, index, 0x00, value}, true);
    }
}
