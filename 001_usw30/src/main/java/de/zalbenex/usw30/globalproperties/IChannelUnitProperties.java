package de.zalbenex.usw30.globalproperties;

import java.text.DecimalFormat;

/**
 * Display constants shared by the channel unit controllers, e.g. for the bit error rate (BER)
 * shown in the input panels.
 */
public interface IChannelUnitProperties {
    /**
     * Text shown instead of a number when the BER is below 1e-4, the smallest value the
     * transcoders report with useful precision.
     */
    String MIN_BER_PRECISION_TRANSCODER_DISPLAY = "< 1.0E-4";

    /**
     * Scientific format for a BER of 1e-4 and above, e.g. 0.00234 gives "2.34E-3". The instance is
     * shared, so callers format on the Swing thread or their own polling thread only.
     */
    DecimalFormat BER_FORMAT = new DecimalFormat("0.0#E0");
}
