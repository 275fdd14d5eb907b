package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Writes a 16 bit parameter to the UFO compact device.
 * The value occupies 16(?) bits. The message must be prepared as follows:<br>
 * <code>
 * { 0x01, 0x00, 0x0D, 0x04, &lt;PARAM_KEY&gt;, 0x00, &lt;HI_BYTE&gt;, &lt;LO_BYTE&gt; }
 * </code><br>
 * whereas <tt>&lt;HI_BYTE&gt;</tt> is the bits 15:8 and
 * <tt>&lt;LO_BYTE&gt;</tt> is the lowest 8 bits.<br>
 */
final class WriteWordCommand implements Runnable {
    //----------------------------------------------------------------------
    // Instance attributes.
    //----------------------------------------------------------------------
    /**
     * Reference to the parent controller.
     */
    private UfoCompactControllerUFO370 controller;

    /**
     * The code of the parameter to write.
     */
    private byte code;

    /**
     * The new value.
     */
    private int value;

    //----------------------------------------------------------------------
    // Constructor.
    //----------------------------------------------------------------------
    /**
     * Constructor.
     * @param controller The (parent) controller.
     * @param code The code of the parameter to write.
     * @param value The new value.
     */
    WriteWordCommand(final UfoCompactControllerUFO370 controller, final byte code, final int value) {
        this.controller = controller;
        this.code = code;
        this.value = value;
    }

    //----------------------------------------------------------------------
    // Method : run
    //----------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // Only the low 16 bits of value are sent: (byte)(value >> 8) is the high byte and
        // (byte)value is the low byte. For example, 0x1234 is sent as 0x12, 0x34, and the upper
        // bits of a value such as 0x12345 are dropped.
        controller.transferData(TransferMode.WRITE, new byte[] {( byte) 0x01, ( byte) 0x00,
            ( byte) 0x0D, ( byte) 0x04, code, ( byte) 0x00, ( byte) (value >> 8), ( byte) value }, true);
    }
}
