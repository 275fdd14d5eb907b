/*
 * Defines the parameter-name keys shared across unit types, grouped by transmission standard, plus
 * an ALL array that lists each of the twenty keys once.
 */
package de.zalbenex.usw30.values;

public interface IValueInterfaceKeys
{

	/**
	 * Each key's text is lower camel case, which the comment above ALL asks every listed value to
	 * follow.
	 */
	public static final String SAT_ID = "satID";
	public static final String LO_FREQUENCY = "loFrequency";
	public static final String QAM_MODE = "qamMode";
	public static final String OUTPUT_FREQUENCY = "outputFrequency";
	public static final String OUTPUT_SYMBOLRATE = "outputSymbolRate";
	public static final String INPUT_SWITCH = "inputSwitch";
	public static final String ZF_FREQUENCY = "zfFrequency";
	public static final String INPUT_SYMBOLRATE = "inputSymbolRate";
	//DVB-C
	public static final String CONSTELLATION = "constellation";
	//DVB-T
	public static final String HIERARCHY_INFO = "hierarchyInfo";
	public static final String CODE_RATE_HP = "codeRateHP";
	public static final String CODE_RATE_LP = "codeRateLP";
	public static final String GUARD_INTERVAL = "guardInterval";
	public static final String TRANSMISSION_MODE = "transmissionMode";
	public static final String OTHER_FREQ_FLAG = "otherFreqFlag";
	public static final String SYSTEM_DESCRIPTOR = "systemDescriptor";
	public static final String BANDWIDTH = "bandwidth";
	public static final String PRIORITY = "priority";
	//DVB-H
	public static final String TIME_SLICING_INDICATOR = "timeSlicingIndicator";
	/**
	 * ALL is a literal list, so a key added here must also be added to ALL by hand; the compiler
	 * does not keep the two in step.
	 */
	public static final String MPE_FEC_INDICATOR = "mpeFecIndicator";
	
	//use only values which have lowercase name like the static final strings
	public static final String[] ALL = new String[]{
		SAT_ID,
		LO_FREQUENCY,
		QAM_MODE,
		OUTPUT_FREQUENCY,
		OUTPUT_SYMBOLRATE,
		INPUT_SWITCH,
		ZF_FREQUENCY,
		INPUT_SYMBOLRATE,
		CONSTELLATION,
		HIERARCHY_INFO,
		CODE_RATE_HP,
		CODE_RATE_LP,
		GUARD_INTERVAL,
		TRANSMISSION_MODE,
		OTHER_FREQ_FLAG,
		SYSTEM_DESCRIPTOR,
		BANDWIDTH,
		PRIORITY,
		TIME_SLICING_INDICATOR,
		MPE_FEC_INDICATOR
	};
}
