package de.zalbenex.usw30.values.file;

/**
 * Defines the constants used in the xml system values file.
 */
public interface IValueFileConstants
{
    /**
     * Schema information.
     */
    public static final String SCHEMA_FILE_NAME = "/resource/schema/usw30system.xsd"; //$NON-NLS-1$
    /**
     * Namespace URI of the root element; ValueFileWriter creates the root in this namespace.
     */
    public static final String SCHEMA_NAME = "http://www.vendor.example/xsd/usw30system"; //$NON-NLS-1$

    /**
     * The root node of the system values file.
     */
    public static final String USW30SYSTEM = "usw30system"; //$NON-NLS-1$

    /**
     * Carrier information.
     */
    public static final String CARRIER = "carrier"; //$NON-NLS-1$
    /**
     * Used for both the carrier and the channelunit number attributes.
     */
    public static final String NUMBER = "number"; //$NON-NLS-1$

    /**
     * Channel unit information.
     */
    public static final String CHANNELUNIT = "channelunit"; //$NON-NLS-1$
    public static final String TYPE = "type"; //$NON-NLS-1$
    public static final String FIRMWARE = "firmware"; //$NON-NLS-1$
    public static final String PLUGIN = "plugin"; //$NON-NLS-1$
    /**
     * Optional; when absent, the channel unit's USW 30 version is set to null.
     */
    public static final String USW30 = "usw30"; //$NON-NLS-1$

    /**
     * Parameter information.
     */
    public static final String PARAMETER = "parameter"; //$NON-NLS-1$
    public static final String NAME = "name"; //$NON-NLS-1$
    public static final String VALUE = "value"; //$NON-NLS-1$
    /**
     * Only the attribute's presence matters: any value marks the parameter value as base64 raw
     * data.
     */
    public static final String RAWDATA = "raw"; //$NON-NLS-1$

}
