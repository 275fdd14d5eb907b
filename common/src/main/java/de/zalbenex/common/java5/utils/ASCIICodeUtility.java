package de.zalbenex.common.java5.utils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Conversions between text and single-byte (ISO-8859-1) character bytes, as the devices use them.
 */
public final class ASCIICodeUtility {

    private ASCIICodeUtility() {
    }

    /**
     * @param data character bytes; a 0 byte ends the text
     * @return the text before the first 0 byte ("" for null)
     */
    public static String toString(final byte[] data) {
        return data == null ? "" : toString(data, 0, data.length);
    }

    /**
     * Reads length character bytes from offset; a 0 byte ends the text early. The range is cut to
     * the bytes the array holds.
     *
     * @param data the bytes
     * @param offset index of the first character
     * @param length number of bytes to read at most
     * @return the text ("" for null data or an empty range)
     */
    public static String toString(final byte[] data, final int offset, final int length) {
        if (data == null || offset < 0 || offset >= data.length || length <= 0) {
            return "";
        }
        final int end = (int) Math.min((long) offset + length, data.length);
        int stop = offset;
        while (stop < end && data[stop] != 0) {
            stop++;
        }
        return new String(data, offset, stop - offset, StandardCharsets.ISO_8859_1);
    }

    /**
     * @param text the text
     * @param upperCase true to convert the text to upper case first
     * @return one byte per character (no terminating 0); characters outside ISO-8859-1 become '?'
     */
    public static byte[] fromString(final String text, final boolean upperCase) {
        final String s = upperCase ? text.toUpperCase(Locale.ENGLISH) : text;
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Turns hex digit characters into the bytes they spell: the characters "FF01" give {0xFF, 0x01};
     * an odd count gets a leading 0 ("A" gives {0x0A}).
     *
     * @param hexDigits character bytes of hex digits (either case)
     * @return the bytes
     * @throws NumberFormatException if a character is no hex digit
     */
    public static byte[] toHex(final byte[] hexDigits) {
        final int odd = hexDigits.length % 2;
        final byte[] result = new byte[(hexDigits.length + 1) / 2];
        for (int i = 0; i < hexDigits.length; i++) {
            final int d = Character.digit((char) (hexDigits[i] & 0xFF), 16);
            if (d < 0) {
                throw new NumberFormatException("Not a hex digit: '" + (char) (hexDigits[i] & 0xFF) + "'");
            }
            final int pos = i + odd;
            result[pos / 2] |= (pos % 2 == 0) ? d << 4 : d;
        }
        return result;
    }
}
