/*
 * Sends the same band width byte to the device in two write frames that differ only in their first
 * byte, 0x01 then 0x02.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Writes the input band width to both addresses 1 and 2.
 */
final class WriteBandWidthTask implements Runnable {
    
    private byte value;
    
    private UfoCompactControllerUFO364 controller;
    
    WriteBandWidthTask (UfoCompactControllerUFO364 controller, byte value) {
        this.controller = controller;
        this.value = value;
    }
    
    @Override
	public final void run () {
        // The UFO parameter byte is looked up from the inputBandWidth parameter, and the result of
        // this first write is not checked before the second one is sent.
        controller.transferData (TransferMode.WRITE, new byte[]{(byte)0x01, (byte)0x00, (byte)0x0d, (byte)0x03,
        controller.getUnit ().getParameter ("inputBandWidth").getUfoParam (), 0x00, value}, true);
        controller.transferData (TransferMode.WRITE, new byte[]{(byte)0x02, (byte)0x00, (byte)0x0d, (byte)0x03,
        controller.getUnit ().getParameter ("inputBandWidth").getUfoParam (), 0x00, value}, true);
    }
}
