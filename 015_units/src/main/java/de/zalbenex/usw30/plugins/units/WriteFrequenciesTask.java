package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * frameData must hold at least four bytes. The same four bytes go to input A and then input B. In
 * each frame byte 3 is 6, the count of bytes after it: parameter, zero and the four frequency
 * bytes.
 */
final class WriteFrequenciesTask implements Runnable {
    
    private byte[] frameData;
    
    private UfoCompactControllerUFO364 controller;
    
    /**
     * @param controller the controller used for the transfer
     * @param frameData  the four frequency bytes written to both inputs
     */
    WriteFrequenciesTask (UfoCompactControllerUFO364 controller, byte[] frameData) {
        this.controller = controller;
        this.frameData = frameData;
    }
    
    @Override
	public final void run () {
        //----------------------------------------------------------------------------------------------------------------------------------
        // Write the Frequency for Channel Input A to the device
        //----------------------------------------------------------------------------------------------------------------------------------
        controller.transferData (TransferMode.WRITE, new byte[]{controller.getUnit ().getParameter ("inputFrequencyA").getUfoAddress (), (byte)0x00, (byte)0x0d, (byte)0x06,
        controller.getUnit ().getParameter ("inputFrequencyA").getUfoParam (), 0x00, frameData[0], frameData[1],
        frameData[2], frameData[3]}, true);
        //----------------------------------------------------------------------------------------------------------------------------------
        // Write the Frequency for Channel Input B to the device
        //----------------------------------------------------------------------------------------------------------------------------------
        controller.transferData (TransferMode.WRITE, new byte[]{controller.getUnit ().getParameter ("inputFrequencyB").getUfoAddress (), (byte)0x00, (byte)0x0d, (byte)0x06,
        controller.getUnit ().getParameter ("inputFrequencyB").getUfoParam (), 0x00, frameData[0], frameData[1],
        frameData[2], frameData[3]}, true);
        // Runs only after both writes, whatever transferData returned for them.
        controller.startPolling ();
    }
}
