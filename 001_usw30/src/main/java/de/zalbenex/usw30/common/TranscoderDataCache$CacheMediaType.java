package de.zalbenex.usw30.common;

/**
 * Enumeration of currently relevant media types for tuner devices.
 *
 */
public enum TranscoderDataCache$CacheMediaType {
    /** identifier for TV providers */
    TV("tv"),
    /** identifier for radio providers */
    Radio("radio"),
    /**
     * identifier for other providers
     * (i. e. providers of any other kind than radio or tv)
     */
    Other("other");

    /**
     * Lowercase identifier returned by toString instead of the constant name.
     */
    private final String id;

    /**
     * constructor
     * @param id the identifier returned by <code>toString()</code>
     */
    private TranscoderDataCache$CacheMediaType(String id) {
        this.id = id;
    }

    /**
     * @see java.lang.Enum#toString()
     */
    @Override
    public final String toString() {
        // Returns "tv", "radio" or "other", so valueOf(toString()) does not find the constant.
        return id;
    }
}
