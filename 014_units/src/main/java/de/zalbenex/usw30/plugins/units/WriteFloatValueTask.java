/*
 * Writes a float parameter to the device as a 10-byte command that carries the integer part of the
 * value in two bytes, low byte first.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

final class WriteFloatValueTask implements Runnable {
    
    private byte paramId;
    
    private float floatValue;
    
    private UfoCompactControllerUFO333MX owner;
    
    WriteFloatValueTask(UfoCompactControllerUFO333MX owner, byte paramId, float floatValue) {
        this.owner = owner;
        this.paramId = paramId;
        this.floatValue = floatValue;
    }
    
    public final void run() {
        // The int cast drops the fraction and only 16 bits are sent: 300.7f becomes 300, sent as
        // 0x2C and 0x01, followed by two zero bytes.
        owner.transferData(IPlugin.TransferMode.WRITE, new byte[] { 0x01, 0x00, 0x0D, 0x06, paramId, 0x00, (byte) (int) floatValue, (byte) ((int) floatValue >> 8), 0x00, 0x00 }, true);
    }
}
