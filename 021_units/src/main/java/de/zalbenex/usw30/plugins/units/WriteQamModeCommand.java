package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Writes QAM modulation mode to the ufo.
 * The value must be prepared as follows:<br>
 * <code>
 * { 0x01, 0x00, 0x0D, 0x03, &lt;QAM_KEY&gt;, 0x00, &lt;MODULATION_DEFINITION&gt; }
 * </code><br>
 * whereas the <code>&lt;MODULATION_DEFINITION&gt;</code> is the code of the
 * modulation mode.<br>
 */
final class WriteQamModeCommand implements Runnable {
    //----------------------------------------------------------------------
    // Instance attributes.
    //----------------------------------------------------------------------
    /**
     * Reference to the parent controller.
     */
    private UfoCompactControllerUFO370 controller;

    /**
     * The new mode.
     */
    private byte mode;

    //----------------------------------------------------------------------
    // Constructor.
    //----------------------------------------------------------------------
    /**
     * Constructor.
     * @param controller The (parent) controller.
     * @param mode The new mode.
     */
    WriteQamModeCommand(final UfoCompactControllerUFO370 controller, final byte mode) {
        this.controller = controller;
        this.mode = mode;
    }

    //----------------------------------------------------------------------
    // Method : run
    //----------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // The parameter key is looked up from the qamMode parameter each time run executes, not at
        // construction. The mode is sent unchanged as the single value byte, so it must be the raw
        // mode code and not the combo index. RefreshSatControlTask subtracts 4 from this code to
        // get the index.
        controller.transferData(TransferMode.WRITE, new byte[] {( byte) 0x01, ( byte) 0x00,
            ( byte) 0x0D, ( byte) 0x03, controller.getUnit().getParameter("qamMode").getUfoParam(),
            ( byte) 0x00, mode }, true);
    }
}
