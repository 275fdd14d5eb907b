package de.zalbenex.common.ufocompact.util;

/**
 * Conversion of IEEE-754 single precision values. The units send floats little-endian; callers pass the
 * four bytes reversed, so the array given here holds the most significant byte first.
 */
public final class IEEEUtility {

    private IEEEUtility() {
    }

    /**
     * @param bytes four bytes, most significant byte first
     * @return the float they encode
     */
    public static float toFloat(byte[] bytes) {
        return Float.intBitsToFloat(((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16)
                | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF));
    }
}
