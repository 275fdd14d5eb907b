package de.zalbenex.common.blowfishj;

/**
 * Supplies single key bytes, one method per character slot, to the code that assembles keys and
 * check values from them.
 * <p>
 * This edition holds no key material: every method returns the placeholder byte 0, so keys and
 * check values assembled from it match nothing.
 */
public final class KeyGenerationHelper {

    /** The placeholder every slot returns. */
    private static final byte PLACEHOLDER = 0;

    private KeyGenerationHelper() {
    }

    /**
     * @return the placeholder byte
     */
    public static byte c() {
        return PLACEHOLDER;
    }

    /**
     * @return the placeholder byte
     */
    public static byte comma() {
        return PLACEHOLDER;
    }

    /**
     * @return the placeholder byte
     */
    public static byte d() {
        return PLACEHOLDER;
    }

    /**
     * @return the placeholder byte
     */
    public static byte e() {
        return PLACEHOLDER;
    }

    /**
     * @return the placeholder byte
     */
    public static byte exclamation() {
        return PLACEHOLDER;
    }

    /**
     * @return the placeholder byte
     */
    public static byte f() {
        return PLACEHOLDER;
    }

    /**
     * @return the placeholder byte
     */
    public static byte getN() {
        return PLACEHOLDER;
    }

    /**
     * @return the placeholder byte
     */
    public static byte i() {
        return PLACEHOLDER;
    }

    /**
     * @return the placeholder byte
     */
    public static byte l() {
        return PLACEHOLDER;
    }

    /**
     * @return the placeholder byte
     */
    public static byte letter5() {
        return PLACEHOLDER;
    }

    /**
     * @return the placeholder byte
     */
    public static byte letter7() {
        return PLACEHOLDER;
    }

    /**
     * @return the placeholder byte
     */
    public static byte n() {
        return PLACEHOLDER;
    }

    /**
     * @return the placeholder byte
     */
    public static byte o() {
        return PLACEHOLDER;
    }

    /**
     * @return the placeholder byte
     */
    public static byte percent() {
        return PLACEHOLDER;
    }

    /**
     * @return the placeholder byte
     */
    public static byte s() {
        return PLACEHOLDER;
    }

    /**
     * @return the placeholder byte
     */
    public static byte space() {
        return PLACEHOLDER;
    }

    /**
     * @return the placeholder byte
     */
    public static byte u() {
        return PLACEHOLDER;
    }
}
