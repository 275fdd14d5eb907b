package de.zalbenex.usw30.common;

/**
 * Enumeration of available constant values for the expiry time of transcoder receiver data.
 * 
 * <p>
 * e.g. list of radio or television transcoder receivers
 * </p>
 * 
 */
public enum TranscoderDataCache$CacheValidityPeriod {
    /**
     * A duration of zero makes every cached entry expire once it is at least 1 ms old.
     */
    OFF(0L, "off", "prefs.transcoder.cache.off"),
    /**
     * The int product is widened by the trailing 1000L. For example, 1 * 60 * 60 = 3600, times
     * 1000L = 3,600,000 ms.
     */
    ONE_HOUR(1 * 60 * 60 * 1000L, "1h", "prefs.transcoder.cache.1hour"),
    FOUR_HOURS(4 * 60 * 60 * 1000L, "4h", "prefs.transcoder.cache.4hours"),
    ONE_DAY(24 * 60 * 60 * 1000L, "1d", "prefs.transcoder.cache.1day"),
    /**
     * 7 * 24 * 60 * 60 = 604,800, times 1000L = 604,800,000 ms.
     */
    ONE_WEEK(7 * 24 * 60 * 60 * 1000L, "1week", "prefs.transcoder.cache.1week");

    private final long durationMillis;
    /**
     * This code is stored in the preferences. Renaming it makes stored values unrecognised, and
     * they are reset to the default.
     */
    private final String preferencesValue;
    private final String messageKey;

    /**
     * constructor
     * 
     * @param durationMillis the amount of time in milliseconds this constant stands for
     * @param preferencesValue the code which will be used if a specific value has been chosen
     * @param messageKey the key of the display text in the resource bundle
     */
    private TranscoderDataCache$CacheValidityPeriod(long durationMillis, String preferencesValue, String messageKey) {
        this.durationMillis = durationMillis;
        this.preferencesValue = preferencesValue;
        this.messageKey = messageKey;
    }

    /**
     * Returns the duration of the validity period.
     * 
     * @return the duration in milliseconds
     */
    public final long getDuration() {
        return durationMillis;
    }

    /**
     * Returns the value which is used for the according value in the user preferences.
     * 
     * @return the validity period preferences value code
     */
    public final String getPreferencesValue() {
        return preferencesValue;
    }

    /**
     * @see java.lang.Enum#toString()
     */
    @Override
    public final String toString() {
        // Display text is localised. Calling it triggers TranscoderDataCache's static
        // initialisation if that has not run yet.
        return TranscoderDataCache.resourceBundle.getString(messageKey);
    }
}
