/*
 * Writes a 16-bit value to one device parameter, low byte first.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

final class WriteWordValueTask implements Runnable {
    
    private byte paramId;
    
    private int value;
    
    private UfoCompactControllerUFO333MX owner;
    
    WriteWordValueTask(UfoCompactControllerUFO333MX owner, byte paramId, int value) {
        this.owner = owner;
        this.paramId = paramId;
        this.value = value;
    }
    
    public final void run() {
        // Only the low 16 bits of value are sent: 0x11234 goes out as 0x34 and then 0x12, and the
        // 0x1 above them is dropped.
        byte upper_byte_mod = (byte) (value >> 8);
        byte lower_byte_mod = (byte) (value);
        
        owner.transferData(IPlugin.TransferMode.WRITE, new byte[] { 0x01, 0x00, 0x0D, 0x04, paramId, 0x00, lower_byte_mod, upper_byte_mod }, true);
    }
    
}
