package de.zalbenex.common.java5.utils;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
 * Formats decimal numbers with the decimal separator of the default locale (no grouping).
 */
public final class DecimalSeparatorUtil {

    private DecimalSeparatorUtil() {
    }

    /**
     * @param value the number
     * @return its shortest text ({@link Float#toString(float)}) with the locale's decimal separator,
     *         e.g. "12,5" in German
     */
    public static String getLocalizedString(final float value) {
        return Float.toString(value).replace('.', DecimalFormatSymbols.getInstance().getDecimalSeparator());
    }

    /**
     * @param value the number
     * @param minFractionDigits fraction digits always shown
     * @param maxFractionDigits fraction digits shown at most (the value is rounded half-even)
     * @return e.g. getLocalizedString(474.0f, 1, 2) = "474.0" and (474.125f, 1, 2) = "474.12" in English
     */
    public static String getLocalizedString(final float value, final int minFractionDigits,
            final int maxFractionDigits) {
        final NumberFormat format = NumberFormat.getNumberInstance();
        format.setGroupingUsed(false);
        format.setMinimumFractionDigits(minFractionDigits);
        format.setMaximumFractionDigits(Math.max(minFractionDigits, maxFractionDigits));
        return format.format(value);
    }

    /**
     * @param value any value; Float and Double are localized as {@link #getLocalizedString(float)}
     * @return the localized number, value.toString() for other objects, "" for null
     */
    public static String getLocalizedString(final Object value) {
        if (value instanceof Float || value instanceof Double) {
            return getLocalizedString(((Number) value).floatValue());
        }
        return value == null ? "" : value.toString();
    }

    /**
     * @param value any value; Float and Double are localized as {@link #getLocalizedString(float, int, int)}
     * @param minFractionDigits fraction digits always shown
     * @param maxFractionDigits fraction digits shown at most
     * @return the localized number, value.toString() for other objects, "" for null
     */
    public static String getLocalizedString(final Object value, final int minFractionDigits,
            final int maxFractionDigits) {
        if (value instanceof Float || value instanceof Double) {
            return getLocalizedString(((Number) value).floatValue(), minFractionDigits, maxFractionDigits);
        }
        return value == null ? "" : value.toString();
    }
}
