/*
 * Maps a byte index reported by the unit to the display text of a code rate, using a fixed table
 * of six DVB-S rates followed by eleven DVB-S2 rates; the class holds no state and cannot be
 * instantiated.
 */
package de.zalbenex.usw30.plugins.units.ufo378tp.util;

import de.zalbenex.usw30.common.Coderate;

/**
 * This class returns Code Rates for a given Index.
 */
public final class SupportedCodeRates
{
    /**
     * Array position is the index the unit reports, so the order of entries must not change.
     */
    private static final Coderate[] codeRates = {
        Coderate.DVB_S_1_2,
        Coderate.DVB_S_2_3,
        Coderate.DVB_S_3_4,
        Coderate.DVB_S_5_6,
        Coderate.DVB_S_6_7,
        Coderate.DVB_S_7_8,
        Coderate.DVB_S2_1_4,
        Coderate.DVB_S2_1_3,
        Coderate.DVB_S2_2_5,
        Coderate.DVB_S2_1_2,
        Coderate.DVB_S2_3_5,
        Coderate.DVB_S2_2_3,
        Coderate.DVB_S2_3_4,
        Coderate.DVB_S2_4_5,
        Coderate.DVB_S2_5_6,
        Coderate.DVB_S2_8_9,
        Coderate.DVB_S2_9_10
    };
    
    private SupportedCodeRates()
    {
    }
    
    public static String getCodeRateString(byte index)
    {
        // A negative byte or one past the last entry (the table has 17 entries, 0 to 16) returns
        // the placeholder "---" instead of throwing.
        if (index < 0 || index >= codeRates.length)
            return "---";
        return codeRates[index].toString();
    }
}
