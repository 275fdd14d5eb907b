package de.zalbenex.common.java5.utils;

/**
 * Splits 16-bit values into their bytes.
 */
public final class LogicalUtility {

    private LogicalUtility() {
    }

    /**
     * @param value a 16-bit value, e.g. 0x1234
     * @return its low byte, e.g. 0x34
     */
    public static byte getLSB(final int value) {
        return (byte) value;
    }

    /**
     * @param value a 16-bit value, e.g. 0x1234
     * @return its high byte (bits 8..15), e.g. 0x12
     */
    public static byte getMSB(final int value) {
        return (byte) (value >> 8);
    }
}
