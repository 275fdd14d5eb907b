package de.zalbenex.common.java5.utils;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * Conversions between bytes, numbers and hexadecimal text.
 * <p>
 * Text forms: a byte array is written as "0x01 0xAB ..." (upper case digits); parsing accepts hex
 * digits with or without "0x" prefixes, separated by blanks, commas or semicolons or not at all.
 * Numbers travel as unsigned integers of whole bytes: {@link #toFloat(byte[])} reads big-endian,
 * {@link #fromFloat(float, boolean)} writes 4 bytes in either order.
 */
public final class HexCodeUtility {

    private HexCodeUtility() {
    }

    /**
     * @param data the bytes, may be null
     * @return e.g. "0x01 0xAB" ("" for an empty array, "null" for null)
     */
    public static String toString(final byte[] data) {
        if (data == null) {
            return "null";
        }
        final StringBuilder text = new StringBuilder(data.length * 5);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                text.append(' ');
            }
            text.append(toString(data[i], 2, true));
        }
        return text.toString();
    }

    /**
     * Formats the low digits*4 bits of a value as unsigned hex, zero padded to the given width.
     *
     * @param value the value (a sign-extended byte gives its two's complement digits, e.g. -1 with 2 digits is "FF")
     * @param digits number of hex digits (1..16)
     * @param withPrefix true to put "0x" in front
     * @return e.g. toString(0x1A, 4, true) = "0x001A"
     */
    public static String toString(final long value, final int digits, final boolean withPrefix) {
        final long masked = digits >= 16 ? value : value & ((1L << (4 * digits)) - 1);
        final StringBuilder text = new StringBuilder(Long.toHexString(masked).toUpperCase(Locale.ENGLISH));
        while (text.length() < digits) {
            text.insert(0, '0');
        }
        return withPrefix ? "0x" + text : text.toString();
    }

    /**
     * Parses hex text into bytes: "0x12 0x34", "12 34", "1234" and "0x1234" all give {0x12, 0x34};
     * a token with an odd number of digits gets a leading 0 ("0xA" gives {0x0A}).
     *
     * @param text the hex text
     * @return the bytes (empty for empty text)
     * @throws NumberFormatException if the text holds a character that is no hex digit or separator
     */
    public static byte[] fromString(final String text) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (String token : text.trim().split("[\\s,;]+")) {
            if (token.startsWith("0x") || token.startsWith("0X")) {
                token = token.substring(2);
            }
            if ((token.length() % 2) != 0) {
                token = "0" + token;
            }
            for (int i = 0; i < token.length(); i += 2) {
                bytes.write((digit(token.charAt(i)) << 4) | digit(token.charAt(i + 1)));
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Parses a 16-bit hex value, e.g. "0x1A2B" or "1a2b".
     *
     * @param text up to 4 hex digits, optionally with "0x" prefix
     * @return the value 0..0xFFFF, or -1 if the text is empty, too long or not hex
     */
    public static int from2ByteString(final String text) {
        if (text == null) {
            return -1;
        }
        String digits = text.trim();
        if (digits.startsWith("0x") || digits.startsWith("0X")) {
            digits = digits.substring(2);
        }
        if (digits.length() == 0 || digits.length() > 4) {
            return -1;
        }
        int value = 0;
        for (int i = 0; i < digits.length(); i++) {
            final int d = Character.digit(digits.charAt(i), 16);
            if (d < 0) {
                return -1;
            }
            value = (value << 4) | d;
        }
        return value;
    }

    /**
     * Reads the bytes as one unsigned big-endian integer, e.g. {0x00, 0x07, 0x3B, 0x90} gives 474000.0.
     *
     * @param data 1 to 8 bytes, most significant first
     * @return the value as float
     */
    public static float toFloat(final byte[] data) {
        long value = 0;
        for (int i = 0; i < data.length; i++) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value < 0 ? (float) (value >>> 1) * 2f : (float) value;
    }

    /**
     * Rounds the value to a whole number and writes its low 32 bits as 4 bytes.
     *
     * @param value the value, e.g. 474000.0f
     * @param littleEndian true: least significant byte first ({0x90, 0x3B, 0x07, 0x00});
     *            false: most significant byte first ({0x00, 0x07, 0x3B, 0x90})
     * @return 4 bytes
     */
    public static byte[] fromFloat(final float value, final boolean littleEndian) {
        final long n = Math.round((double) value);
        final byte[] result = new byte[4];
        for (int i = 0; i < 4; i++) {
            final byte b = (byte) (n >> (8 * i));
            result[littleEndian ? i : 3 - i] = b;
        }
        return result;
    }

    private static int digit(final char c) {
        final int d = Character.digit(c, 16);
        if (d < 0) {
            throw new NumberFormatException("Not a hex digit: '" + c + "'");
        }
        return d;
    }
}
