/*
 * Formats doubles as locale-specific display text and parses such text back, through one shared
 * instance reached by the static methods. Both directions call getFormat, which keeps one
 * DecimalFormat and rebuilds it only when the requested locale differs from the last one. The
 * format and its locale are replaced together, and every use holds formatLock, so a caller never
 * mixes symbols from two locales.
 */
package de.zalbenex.usw30.common.types.internal;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

public final class CommonConnectDecimalFormatUtil {

    private static final CommonConnectDecimalFormatUtil INSTANCE = new CommonConnectDecimalFormatUtil();

    /**
     * Reused across calls and replaced only in getFormat; guarded by formatLock.
     */
    private DecimalFormat decimalFormat;
    /**
     * Locale the cached decimalFormat was built for; null until the first call, so the first call
     * always builds a format.
     */
    private Locale lastLocale;
    private final Object formatLock = new Object();

    /**
     * Creates a double noot like a String with Locale specific decimal separators.
     * 
     * @param locale can be <code>null</code>, the platform default Locale is used
     * @param value the number to format
     * @return the Locale specific String representation
     */
    public static String formatDoubleDisplayTextStatic(final Locale locale, final double value) {

        return CommonConnectDecimalFormatUtil.INSTANCE.formatDoubleDisplayText(locale, value);
    }

    public static double parseDoubleDisplayTextStatic(final Locale locale, final String value)
            throws ParseException {

        return CommonConnectDecimalFormatUtil.INSTANCE.parseDoubleDisplayText(locale, value);
    }

    /**
     * Hidden constructor.
     */
    private CommonConnectDecimalFormatUtil() {
        super();
    }

    public final String formatDoubleDisplayText(final Locale locale, final double value) {

        synchronized (this.formatLock) {
            // The lock is reentrant, so the nested synchronized block in getFormat does not
            // deadlock.
            final DecimalFormat format = getFormat(locale);
            return format.format(value);
        }
    }

    private DecimalFormat getFormat(final Locale locale) {

        synchronized (this.formatLock) {
            final Locale useThisLocale = (locale == null ? Locale.getDefault() : locale);
            if (!useThisLocale.equals(this.lastLocale)) {
                final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(useThisLocale);
                // The pattern groups digits by three and keeps up to eight fraction digits, e.g.
                // 1234567.891 becomes "1.234.567,891" for a German locale.
                this.decimalFormat = new DecimalFormat("#,###.########", symbols);
                this.lastLocale = useThisLocale;
            }
            return this.decimalFormat;
        }
    }

    @SuppressWarnings("boxing")
    public final double parseDoubleDisplayText(final Locale locale, final String value) throws ParseException {

        // Unlike formatting, a null locale is rejected here instead of falling back to the
        // default.
        final ParsePosition pos = new ParsePosition(0);
        if (locale == null) {
            throw new ParseException("locale must not be null", -1);
        }
        if (value == null) {
            throw new ParseException("value must not be null", -1);
        }
        final Number number;
        synchronized (this.formatLock) {
            final DecimalFormat format = getFormat(locale);
            number = format.parse(value, pos);
        }
        if (pos.getErrorIndex() != -1) {
            // A failed parse leaves the index unmoved and sets the error index; empty text fails
            // with offset 0.
            throw new ParseException(value, pos.getErrorIndex());
        }
        if (pos.getIndex() < value.length()) {
            // Trailing text is refused: for "12abc" the parse stops at index 2, so the exception
            // reports offset 3.
            throw new ParseException(value, pos.getIndex() + 1);
        }
        return number.doubleValue();
    }
}
