package de.zalbenex.usw30.common;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

/**
 * The class represents the service type of a service provided by the MMI.<br>
 * Some important or often used service types are predefines as constants of
 * this class. Please use /advisable <code>ServiceType.&lt;constant|getValue()&gt;</code>
 * instead of <code>int typ</code>.
 */
public class ServiceType 
{
    /**
     * The static resource bundle used for ease translations. 
     * The {@link GeneralPrefs}
     * object returns the current in the program used language.
     */
    private static final ZalbenexResourceBundle resourceBundle =
        ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit"
            + GeneralPrefs.getInstance().getLanguage());

    /** 
     * Service type value for a digital television.
     */
    public static final int DIGITAL_TV_SERVICE = 1;

    /** 
     * Service type value for a digital radio.
     */
    public static final int DIGITAL_RADIO_SERVICE = 2;

    /** 
     * The constant value for a teletext.
     */
    public static final int TELETEXT_SERVICE = 3;

    /** 
     * The constant value for a near video on demand reverence service.
     */
    public static final int NVOD_REFERENCE_SERVICE = 4;

    /** 
     * The constant value for a near video on demand service with time shift.
     */
    public static final int NVOD_TIMESHIFTED_SERVICE = 5;

    /** 
     * The constant value for a Radio with advanced codec.
     */
    public static final int ADVANCED_CODEC_RADIO_SERVICE = 10;

    /** 
     * The constant value for a data broadcast service.
     */
    public static final int DATA_BROADCAST_SERVICE = 12;

    /** 
     * Service type value for a HDTV television.
     */
    public static final int MPEG2_HDTV_SERVICE = 17;

    /** 
     * Service type value for a sd television with advanced codec.
     */
    public static final int ADVANCED_CODEC_SDTV_SERVICE = 22;

    /** 
     * Service type value for a time shifted near video on demand sd television with advanced codec.
     */
    public static final int ADVANCED_CODEC_NVOD_TIMESHIFTED_SDTV_SERVICE = 23;

    /** 
     * Service type value for a near video on demand reference sd television with advanced codec.
     */
    public static final int ADVANCED_CODEC_NVOD_REFERENCE_SDTV_SERVICE = 24;

    /** 
     * Service type value for a HD television with advanced codec.
     */
    public static final int ADVANCED_CODEC_HDTV_SERVICE = 25;

    /** 
     * Service type value for a time shifted near video on demand HD television with advanced codec.
     */
    public static final int ADVANCED_CODEC_NVOD_TIMESHIFTED_HDTV_SERVICE = 26;

    /** 
     * Service type value for a near video on demand reference HD television with advanced codec.
     */
    public static final int ADVANCED_CODEC_NVOD_REFERENCE_HDTV_SERVICE = 27;

    /**
     * The internal use only integer value of the service type as described above.
     */
    private final int value;

    /**
     * Creates a new ServiceType object with the given value as the value
     * of the service type.
     * @param value the value of the this service type object
     */
    public ServiceType(final int value)
    {
        // Any int is accepted; the value is not checked against the constants.
        this.value = value;
    }

    /**
     * Returns the internal use value of the object.
     * This value should be used for all representations except of visual
     * elements. (Graphical representation, localization,..)
     * When used in the application, the returned value have to be a 
     * value from the <code>ServiceType</code> used constants.
     * @return the value of the service type
     */
    public int getValue()
    {
        return value;
    }

    /**
     * Returns true when the service type addresses a television, otherwise false.
     * @return true when the service addresses a television, otherwise false
     */
    public boolean isTv()
    {
        // TV covers 1, 4, 5, 17 and 22 to 27, so NVOD and all advanced codec SD and HD variants
        // count as TV.
        return ((this.value == DIGITAL_TV_SERVICE)
                || (this.value == NVOD_REFERENCE_SERVICE)
                || (this.value == NVOD_TIMESHIFTED_SERVICE)
                || (this.value == MPEG2_HDTV_SERVICE) 
                || (this.value == ADVANCED_CODEC_SDTV_SERVICE)
                || (this.value == ADVANCED_CODEC_NVOD_TIMESHIFTED_SDTV_SERVICE)
                || (this.value == ADVANCED_CODEC_NVOD_REFERENCE_SDTV_SERVICE)
                || (this.value == ADVANCED_CODEC_HDTV_SERVICE) 
                || (this.value == ADVANCED_CODEC_NVOD_TIMESHIFTED_HDTV_SERVICE)
                || (this.value == ADVANCED_CODEC_NVOD_REFERENCE_HDTV_SERVICE));
    }

    /**
     * Returns true when the service type addresses a radio channel, otherwise false.
     * @return true when the service addresses a radio channel, otherwise false
     */
    public boolean isRadio()
    {
        // Only 2 and 10 count as radio.
        return ((this.value == DIGITAL_RADIO_SERVICE) 
                || (this.value == ADVANCED_CODEC_RADIO_SERVICE));                
    }

    /**
     * Returns a localized string representation of the internal used service
     * type value. Unsupported types return the localized "other" text.
     * For example a ChannelUnit.teletext would return the teletext localized value.
     * @return the localized string representation of the service type object
     */
    @Override
    public String toString()
    {
        // The checks run in the order TV, radio, teletext (3), data (12). Any other value, such as
        // 0 or 6, gives the "other" text.
        if (isTv())
        {
            return resourceBundle.getString("ChannelUnit.tv");
        }
        else if (isRadio())
        {
            return resourceBundle.getString("ChannelUnit.radio");
        }
        else if (this.value == TELETEXT_SERVICE)
        {
            return resourceBundle.getString("ChannelUnit.teletext");
        }
        else if (this.value == DATA_BROADCAST_SERVICE)
        {
            return resourceBundle.getString("ChannelUnit.data");
        }
        else
        {
            return resourceBundle.getString("ChannelUnit.other");
        }
    }

    /**
     * Compares this object with the specified object for equality. Two
     * service types are equal if they have the same class and value.
     * @param o the object to be compared
     * @return true if both objects are equal, otherwise false
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null)
        {
            return false;
        }
        // Classes are compared exactly, so a subclass instance never equals a ServiceType with the
        // same value, which keeps equals symmetric.
        if (getClass() != o.getClass())
        {
            return false;
        }
        final ServiceType other = (ServiceType) o;
        if (value != other.value) 
        {
            return false;
        }
        return true;
        
    }

    /**
     * Returns the value of this instance.
     * @return the value of this instance
     */
    @Override
    public int hashCode()
    {
        // Equal objects share a value, so using the value as hash code is consistent with equals.
        return value;
    }
    
}
