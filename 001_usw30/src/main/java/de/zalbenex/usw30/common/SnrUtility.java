package de.zalbenex.usw30.common;

import de.zalbenex.common.java5.utils.DecimalSeparatorUtil;

/**
 * Utility class for the display representation of SNR values.
 */
public final class SnrUtility
{

    /**
     * private default constructor.
     */
    private SnrUtility()
    {
        // nothing to do here
    }

    /** 
     * Converts the given number into its localized snr display string.
     * <br />
     * If value == 0 (integer, float, double or a zero or empty string) the SNR is displayed
     * as (---) to indicate that it has no valid data.
     * @param aSnr the snr as value of the cell object
     * @param visible visibility of the column in the gui
     * @return the snr as string display representation
     */
    public static String convertToString(Object aSnr, boolean visible)
    {
        // null, the "---" marker and a hidden column all give the placeholder before any type
        // check.
        if ((aSnr == null) || "---".equals(aSnr) || !visible)
        {
            return "---";
        }
        boolean isZero = true; 
        if (aSnr instanceof Integer)
        {
            isZero = ((java.lang.Integer) aSnr).intValue() == 0;
        }
        else if (aSnr instanceof Float)
        {
            // -0.0f == 0.0f holds, so negative zero also shows as "---"; the Double branch behaves
            // the same.
            isZero = ((java.lang.Float) aSnr).floatValue() == 0.0f;
        }
        else if (aSnr instanceof Double)
        {
            isZero = ((java.lang.Double) aSnr).doubleValue() == 0.0D;
        }
        else
        {
            // Other types are compared by text, so only "", "0", "0.0" and "0,0" count as zero;
            // "0.00" does not.
            String s = aSnr.toString();
            // detect different types by a String
            isZero = ((s.length() == 0) || 
                      "0.0".equals(s) || "0,0".equals(s) ||
                      "0".equals(s));
        }
        if (isZero)
        {
            return "---";
        }
        // Only non-zero values reach the localized formatting.
        return DecimalSeparatorUtil.getLocalizedString(aSnr);
    }
}
