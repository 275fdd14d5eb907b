package de.zalbenex.usw30.addons.nit.file;

/**
 * This interface contains constants used in NIT and LCN files.
 * 
 */
public interface INITFileConstants {
	// global constants
	public static final String SCHEMA_FILE_NAME = "/resource/schema/nit.xsd";
	public static final String SCHEMA_NAME = "http://www.zalbenex.de/xsd/nit";

	// nit file related constants
	public static final String ELEMENT_NIT = "nit";
	/**
	 * Both network attributes are optional on the nit element and are set on the NIT only when
	 * present.
	 */
	public static final String ATTRIBUTE_NETWORK_ID = "id";
	public static final String ATTRIBUTE_NETWORK_NAME = "name";

	public static final String ELEMENT_DVB_STANDARDS = "dvbStandards";
	/**
	 * If neither flag is present, the mode is 3 (both bits). Otherwise dvbC="true" sets bit value
	 * 1 and dvbTH="true" adds 2, so both "false" yields no mode at all.
	 */
	public static final String ATTRIBUTE_DVB_C = "dvbC";
	public static final String ATTRIBUTE_DVB_TH = "dvbTH";

	// entry related constants
	public static final String ELEMENT_ENTRY = "entry";
	/**
	 * frequency, tsid, onid, carrier and port are required on every entry, or the entry is logged
	 * and skipped.
	 */
	public static final String ATTRIBUTE_FREQUENCY = "frequency";
	public static final String ATTRIBUTE_TS_ID = "tsid";
	public static final String ATTRIBUTE_ON_ID = "onid";
	/**
	 * When absent, orig_tsid and orig_onid default to tsid and onid, and twin defaults to 0.
	 */
	public static final String ATTRIBUTE_ORIG_TS_ID = "orig_tsid";
	public static final String ATTRIBUTE_ORIG_ON_ID = "orig_onid";
	public static final String ATTRIBUTE_CARRIER = "carrier";
	public static final String ATTRIBUTE_PORT = "port";
	public static final String ATTRIBUTE_TWIN = "twin";

	// QAM related constants
	public static final String ATTRIBUTE_SYMBOL_RATE = "symbolrate";
	/**
	 * The qam text is matched after trimming and uppercasing, e.g. " 64qam " becomes byte 0x06.
	 */
	public static final String ATTRIBUTE_QAM = "qam";

	// COFDM related constants
	public static final String ELEMENT_ENTRY_COFDM = "entryCofdm";
	/**
	 * Each of these twelve COFDM attributes is required on entryCofdm.
	 */
	public static final String ATTRIBUTE_CONSTELLATION = "constellation";
	public static final String ATTRIBUTE_HIERARCHY_INFO = "hierarchyInfo";
	public static final String ATTRIBUTE_CODE_RATE_HIGH_PRIORITY = "codeRateHP";
	public static final String ATTRIBUTE_CODE_RATE_LOW_PRIORITY = "codeRateLP";
	public static final String ATTRIBUTE_GUARD_INTERVAL = "guardInterval";
	public static final String ATTRIBUTE_TRANSMISSION_MODE = "transmissionMode";
	public static final String ATTRIBUTE_OTHER_FREQ_FLAG = "otherFreqFlag";
	public static final String ATTRIBUTE_SYSTEM_DESCRIPTOR = "sysDescriptor";
	public static final String ATTRIBUTE_BANDWIDTH = "bandwidth";
	public static final String ATTRIBUTE_PRIORITY = "priority";
	public static final String ATTRIBUTE_TIME_SLICING_INDICATOR = "timeSlicingIndicator";
	public static final String ATTRIBUTE_MPE_FEC_INDICATOR = "mpeFecIndicator";

	// LCN related constants
	public static final String ELEMENT_LCN_ENTRY = "lcnentry";
	public static final String ATTRIBUTE_NUMBER = "number";
	public static final String ATTRIBUTE_NAME = "name";
	public static final String ATTRIBUTE_SID = "sid";
	public static final String ATTRIBUTE_ORIG_SID = "orig_sid";
	/**
	 * Parsed with Boolean.parseBoolean, so any value other than "true" (ignoring case) means
	 * hidden.
	 */
	public static final String ATTRIBUTE_VISIBLE = "visible";
	public static final String ATTRIBUTE_SERVICE_TYPE = "service_type";
}
