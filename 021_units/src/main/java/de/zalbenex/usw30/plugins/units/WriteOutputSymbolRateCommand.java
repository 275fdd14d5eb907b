package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Writes the symbol rate to the UFO.
 */
final class WriteOutputSymbolRateCommand implements Runnable {
    //----------------------------------------------------------------------
    // Instance attributes.
    //----------------------------------------------------------------------
    /**
     * Reference to the parent controller.
     */
    private UfoCompactControllerUFO370 controller;

    /**
     * The symbol rate as byte array.
     */
    private byte[] data;
    
    //----------------------------------------------------------------------
    // Constructor.
    //----------------------------------------------------------------------
    /**
     * Constructor.
     * @param controller The (parent) controller.
     * @param data The symbol rate as a byte array.
     */
    WriteOutputSymbolRateCommand(final UfoCompactControllerUFO370 controller, final byte[] data) {
        this.controller = controller;
        // The array is kept by reference and is not copied, so changes made to it before run
        // executes are sent.
        this.data = data;
    }

    //----------------------------------------------------------------------
    // Method : run
    //----------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // Only data[0] and data[1] are sent, least significant first in the array and high byte
        // first in the message. For example, {0x30, 0x75} goes out as 0x75, 0x30. Further bytes
        // are ignored, and an array shorter than two throws.
        controller.transferData(TransferMode.WRITE, new byte[] {( byte) 0x01, ( byte) 0x00,
            ( byte) 0x0D, ( byte) 0x04, controller.getUnit().getParameter("outputSymbolRate").
            getUfoParam(), ( byte) 0x00, data[1], data[0] }, true);
    }
}
