package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Writes the current frequency from the GUI. The message must be built
 * as follows:<br>
 * <code>
 * {0x01, 0x00, 0x0D, 0x06, &lt;PARAM_KEY&gt;, 0x00, &lt;HI_HI_BYTE&gt;, &lt;LO_HI_BYTE&gt;,
 * &lt;HI_LO_BYTE&gt;, &lt;LO_LO_BYTE&gt;}
 * </code><br>
 * whereas the bytes are taken from the data array in reverse order:<br>
 * &lt;HI_HI_BYTE&gt;: data[3]<br>
 * &lt;LO_HI_BYTE&gt;: data[2]<br>
 * &lt;HI_LO_BYTE&gt;: data[1]<br>
 * &lt;LO_LO_BYTE&gt;: data[0]<br>
 */
final class WriteOutputFrequencyCommand implements Runnable {
    //----------------------------------------------------------------------
    // Instance attributes.
    //----------------------------------------------------------------------
    /**
     * Reference to the parent controller.
     */
    private UfoCompactControllerUFO370 controller;

    /**
     * Output frequency stored in a byte array.
     */
    private byte[] data;

    //----------------------------------------------------------------------
    // Constructor.
    //----------------------------------------------------------------------
    /**
     * Constructor.
     * @param controller The (parent) controller.
     * @param data Output frequency stored in a byte array.
     */
    WriteOutputFrequencyCommand(final UfoCompactControllerUFO370 controller, final byte[] data) {
        this.controller = controller;
        // The array is kept by reference and is not copied, so changes made to it before run
        // executes reach the message.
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
        // The data array must hold at least four bytes, least significant first, and they are sent
        // most significant first. For example, {0x40, 0x42, 0x0F, 0x00} goes out as 0x00, 0x0F,
        // 0x42, 0x40. A shorter array throws ArrayIndexOutOfBoundsException, and extra bytes are
        // ignored.
        controller.transferData(TransferMode.WRITE, new byte[] { ( byte) 0x01, ( byte) 0x00,
            ( byte) 0x0D, ( byte) 0x06, controller.getUnit().getParameter("outputFrequency").
            getUfoParam(), ( byte) 0x00, data[3], data[2], data[1], data[0]}, true);
    }
}
