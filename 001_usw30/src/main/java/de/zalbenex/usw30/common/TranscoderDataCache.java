package de.zalbenex.usw30.common;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.common.sat.SatController;
import de.zalbenex.usw30.common.sat.Satellite;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Cache holding the transcoder program lists and program maps per SAT-Tree (or DVB-T), frequency and media type.
 *
 */
public class TranscoderDataCache {
    /**
     * Logger for this cache; it is used only for unknown preference values in
     * getCurrentValidityPeriod.
     */
    private static final Logger LOG = Logger.getLogger(TranscoderDataCache.class);
    
    /**
     * Package-private because CacheValidityPeriod.toString reads its display texts from here. The
     * bundle name is the base name with the configured language appended, resolved once at class
     * initialisation.
     */
    static final ZalbenexResourceBundle resourceBundle =
        ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.usw30prefs"
                + GeneralPrefs.getInstance().getLanguage());
    
    /** internal singleton instance */
    private static final TranscoderDataCache INSTANCE = new TranscoderDataCache();

    /** virtual SAT-Tree id for DVB-T settings */
    public static final short DVB_T_ID = 0;
    
    /** the currently default value for the cache validity period */
    private static final TranscoderDataCache.CacheValidityPeriod DEFAULT_VALIDITY_PERIOD =
        TranscoderDataCache.CacheValidityPeriod.ONE_DAY;

    /**
     * Each map goes from the SAT-Tree key ("DVB-T", "unknown" or a satellite name) to an inner map
     * from boxed Float frequency to TimestampedData. Any type other than TV or Radio, null included,
     * uses otherCache.
     */
    private final Map tvCache = new HashMap();
    private final Map radioCache = new HashMap();
    private final Map otherCache = new HashMap();
    /**
     * Guards the three outer maps, their inner maps and the preference read and write in
     * getCurrentValidityPeriod.
     */
    private final Object lock = new Object();

    /**
     * default constructor
     */
    protected TranscoderDataCache() {
    }

    /**
     * singleton method
     * 
     * @return the only instance
     */
    public static TranscoderDataCache getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the program list of a device and frequency if a cache entry is existing and valid.
     *
     * @param sid the id of the SAT-Tree; use <code>DVB_T_ID</code> for DVB-T
     * @param freq the frequency code
     * @param type the media type
     * @return the cached program list or <code>null</code>
     * 
     * @see de.zalbenex.usw30.common.TranscoderDataCache.CacheMediaType
     */
    public List getProgramList(short sid, float freq, TranscoderDataCache.CacheMediaType type) {
        // Returns null both when no valid entry exists and when a valid entry holds no list.
        TimestampedData ce = null;
        if ((ce = findValidEntry(sid, freq, type)) == null)
            return null;
        
        return ce.getList();
    }

    /**
     * Sets the program list of a device and frequency.
     *
     * @param sid the id of the SAT-Tree; use <code>DVB_T_ID</code> for DVB-T
     * @param freq the frequency code
     * @param type the media type
     * @param l the program list to be cached
     * 
     * @see de.zalbenex.usw30.common.TranscoderDataCache.CacheMediaType
     */
    public void setProgramList(short sid, float freq, TranscoderDataCache.CacheMediaType type, List l) {
        TimestampedData ce = null;
        // Creates the entry if needed. The list is set after the lock has been released.
        if ((ce = getOrCreateEntry(sid, freq, type)) == null)
            return;
        
        ce.setList(l);
    }

    /**
     * Returns the program map of a device and frequency if a cache entry is existing and valid.
     *
     * @param sid the id of the SAT-Tree; use <code>DVB_T_ID</code> for DVB-T
     * @param freq the frequency code
     * @param type the media type
     * @return the cached program map or <code>null</code>
     * 
     * @see de.zalbenex.usw30.common.TranscoderDataCache.CacheMediaType
     */
    public Map getProgramMap(short sid, float freq, TranscoderDataCache.CacheMediaType type) {
        TimestampedData ce = null;
        if ((ce = findValidEntry(sid, freq, type)) == null)
            return null;
        
        return ce.getMap();
    }

    /**
     * Sets the program map of a device and frequency.
     *
     * @param sid the id of the SAT-Tree; use <code>DVB_T_ID</code> for DVB-T
     * @param freq the frequency code
     * @param type the media type
     * @param m the program map to be cached
     * 
     * @see de.zalbenex.usw30.common.TranscoderDataCache.CacheMediaType
     */
    public void setProgramMap(short sid, float freq, TranscoderDataCache.CacheMediaType type, Map m) {
        TimestampedData ce = null;
        if ((ce = getOrCreateEntry(sid, freq, type)) == null)
            return;
        
        ce.setMap(m);
    }

    /**
     * Removes the complete cache.
     */
    public void clear() {
        // Drops every SAT-Tree, frequency and media type at once. The validity period preference
        // is left unchanged.
        synchronized (lock) {
            tvCache.clear();
            radioCache.clear();
            otherCache.clear();
        }
    }

    /**
     * Returns the cache entry of a device and frequency if existing and valid.
     * 
     * <p>
     * If the entry does not exist or is outdated <code>null</code> will be returned.
     * In case the entry is outdated it will be deleted automatically.
     * </p>
     * 
     * @param sid the id of the SAT-Tree; use <code>DVB_T_ID</code> for DVB-T
     * @param freq the frequency code
     * @param type the media type
     * @return the cache entry of the requested parameters or <code>null</code>
     *      if no or an invalid entry exists
     *      
     * @see de.zalbenex.usw30.common.TranscoderDataCache.CacheMediaType
     */
    private TimestampedData findValidEntry(short sid, float freq, TranscoderDataCache.CacheMediaType type) {
        TimestampedData cacheEntry = null;
        // Any type that is not TV or Radio, including null, is looked up in otherCache.
        Map cache = (type == TranscoderDataCache.CacheMediaType.TV ? tvCache
                : type == TranscoderDataCache.CacheMediaType.Radio ? radioCache : otherCache);
        String id = null;
        Satellite s = null;
        
        // The key is built the same way as in getOrCreateEntry. Id 0 never consults SatController.
        // All ids without a satellite share "unknown", and satellites with the same name share one
        // key.
        if (sid == DVB_T_ID) {
            id = "DVB-T";
        } else if ((s = SatController.getInstance().getSatellite(sid)) == null) {
            id = "unknown";
        } else {
            id = s.getName();
        }
        
        synchronized (lock) {
            Map deviceMap = (Map) cache.get(id);
            if (deviceMap != null) {
                // freq is autoboxed to Float, so only an exactly equal float value matches. For
                // example, 10950.0f does not match 10950.001f.
                if ((cacheEntry = (TimestampedData) deviceMap.get(freq)) != null) {
                    // Reading the period may also write the default back to the preferences. The
                    // lock is reentrant, so calling it here is allowed.
                    TranscoderDataCache.CacheValidityPeriod currentCVP = getCurrentValidityPeriod();
                    // Is entry too old?
                    if (System.currentTimeMillis() - cacheEntry.getTimestamp() > currentCVP.getDuration()) {
                        // Then remove outdated entry
                        deviceMap.remove(new Float(freq));
                        // Expired when older than the period. For example, with ONE_DAY
                        // (86,400,000 ms) an entry 86,400,001 ms old is dropped. With OFF, only an
                        // entry stored within the same millisecond survives.
                        cacheEntry = null;
                    }
                }
            }
        }
        
        // Returned after the lock is released, so callers read the entry's contents outside the
        // lock.
        return cacheEntry;
    }

    /**
     * Returns an existing cache entry of a device and frequency or creates a new one if it does not exist yet.
     *
     * @param sid the id of the SAT-Tree; use <code>DVB_T_ID</code> for DVB-T
     * @param freq the frequency code
     * @param type the media type
     * @return the cache entry of the requested parameters or a new one
     * 
     * @see de.zalbenex.usw30.common.TranscoderDataCache.CacheMediaType
     */
    private TimestampedData getOrCreateEntry(short sid, float freq, TranscoderDataCache.CacheMediaType type) {
        // Unlike findValidEntry, this does not check the age of an existing entry, so an expired
        // entry is reused as it is.
        TimestampedData cacheEntry = null;
        Satellite s = null;
        String id = null;
        
        // Must build the same key as findValidEntry, or stored entries are never found.
        if (sid == DVB_T_ID) {
            id = "DVB-T";
        } else if ((s = SatController.getInstance().getSatellite(sid)) == null) {
            id = "unknown";
        } else {
            id = s.getName();
        }
        Map cache = (type == TranscoderDataCache.CacheMediaType.TV ? tvCache
                : type == TranscoderDataCache.CacheMediaType.Radio ? radioCache : otherCache);
        
        synchronized (lock) {
            Map deviceMap = (Map) cache.get(id);
            // The inner map is created lazily on the first write for this SAT-Tree key.
            if (deviceMap == null) {
                deviceMap = new HashMap();
                cache.put(id, deviceMap);
            }
            // Never returns null: a missing entry is created and stored under the boxed frequency.
            if ((cacheEntry = (TimestampedData) deviceMap.get(freq)) == null) {
                cacheEntry = new TimestampedData();
                deviceMap.put(freq, cacheEntry);
            }
        }
        
        return cacheEntry;
    }

    /**
     * Returns the cache validity period currently configured in the user preferences.
     * 
     * <p>
     * Set the preferences value to <code>DEFAULT_VALIDITY_PERIOD</code> in case that there is no cache preferences
     * value, or no currently used preferences value.
     * </p>
     * 
     * @return the configured cache validity period
     */
    public TranscoderDataCache.CacheValidityPeriod getCurrentValidityPeriod() {
        // Has a side effect: a missing, empty or unrecognised preference value is replaced by
        // DEFAULT_VALIDITY_PERIOD's code in the preferences.
        synchronized (lock) {
            String prefsCache = GeneralPrefs.getInstance().getTranscoderCache();
            if (prefsCache == null || prefsCache.length() <= 0) {
                GeneralPrefs.getInstance().setTranscoderCache(DEFAULT_VALIDITY_PERIOD.getPreferencesValue());
                return DEFAULT_VALIDITY_PERIOD;
            }
            
            TranscoderDataCache.CacheValidityPeriod[] cvps = TranscoderDataCache.CacheValidityPeriod.values();
            for (int i = 0; i < cvps.length; i++) {
                // Exact, case-sensitive match on the stored code. For example, "4h" gives
                // FOUR_HOURS, while "4H" falls through to the default.
                if (cvps[i].getPreferencesValue().equals(prefsCache))
                    return cvps[i];
            }
            
            // Unknown cache code, set to default value
            LOG.warn("TranscoderDataCache.getCurrentValidityPeriod(...): Unknown preferences value: " + prefsCache);
            // Overwriting the unknown value means the warning is logged only until the preference
            // is corrected.
            GeneralPrefs.getInstance().setTranscoderCache(DEFAULT_VALIDITY_PERIOD.getPreferencesValue());
            return DEFAULT_VALIDITY_PERIOD;
        }
    }

    /**
     * Enumeration of currently relevant media types for tuner devices.
     *
     */
    public enum CacheMediaType {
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
        private CacheMediaType(String id) {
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

    /**
     * Enumeration of available constant values for the expiry time of transcoder receiver data.
     * 
     * <p>
     * e.g. list of radio or television transcoder receivers
     * </p>
     * 
     */
    public enum CacheValidityPeriod {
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
        private CacheValidityPeriod(long durationMillis, String preferencesValue, String messageKey) {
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
}
