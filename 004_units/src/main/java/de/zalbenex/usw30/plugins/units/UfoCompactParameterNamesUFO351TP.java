package de.zalbenex.usw30.plugins.units;

/**
 * Enumeration of names of all relevant parameters for the TP
 * data of the UFO351 unit.
 * 
 */
public enum UfoCompactParameterNamesUFO351TP
{
	/**
	 * Each string is the key passed to getParameter. The constant names differ from the strings,
	 * for example CHANGEMODTSID maps to "changeModeTsId", so search by the string.
	 */
	OUTPUTFREQUENCY("outputFrequency"),
	INPUTFREQUENCY("inputFrequency"),
	INPUTCHANNEL("inputChannel"),
	OUTPUTCHANNEL("outputChannel"),
	SLOTSTATE("slotState"),
	ORIGINALTSID("originalTsId"),
	SETTSID("setTsId"),
	CHANGEMODTSID("changeModeTsId"),
	LOCKSTATE("lockState"),
	ORIGINALONID("originalOnId"),
	SETONID("setOnId"),
	CHANGEMODONID("changeModeOnId"),
	CATMODE("catMode"),
	CATOPERATORID("catOperatorID"),
	LISTMANAGEMENTMODE("listManagementMode"),
	CAPMTUPDATEMODE("capmtUpdateMode"),
	TSROUTINGMODE("tsRoutingMode"),
	MODULETYPE("moduleType"),
	INPUTSWITCH("inputSwitch"),
	OUTPUTBADWIDTH("outputBandwidth"),
	PRGFILTERONOFF("prgFilterOnOff"),
	COFDMMODE("cofdmMode"),
	NUMCISLOTS("numCISlots"),
	HIERARCHICALMOD("hierarchicalMod"),
	MODULENAME("moduleName"),
	INPUTBANDWIDTH("inputBandWidth"),
	TSPRIORITY("tsPriority"),
	NITINSERTMODE("nitInsertMode"),
	PIDLIST("pidList"),
	SERVICELIST("serviceList"),
	CURDATARATEUTILIZATION("curDataRateUtilization"),
	MAXDATARATEUTILIZATION("maxDataRateUtilization"),
	SNR("snr"),
	SERVICEINFOLIST("serviceInfoList"),
	HFPOWER("hfPower");

	UfoCompactParameterNamesUFO351TP(String name)
	{
		parameterName = name;
	}

	/**
	 * Gets the name of this parameter.
	 *
	 * @param fragments The fragments which are appended to this name.
	 * @return The full name of the parameter.
	 */
	public final String getName(String... fragments)
	{
	    // Fragments are appended without a separator: MODULENAME.getName("2") gives "moduleName2".
	    // With no fragments the result is the bare name.
	    final StringBuilder name = new StringBuilder(parameterName);
	    for (String fragment : fragments) {
	    	name.append(fragment);
		}

	    return name.toString();
	}

	/**
	 * Gets the name of this parameter.
	 *
	 * @return The full name of the parameter.
	 */
	@Override
	public final String toString()
	{
		// This returns the bare name, so a constant can be used directly in string concatenation
		// as the parameter key.
		return getName();
	}

	private final String parameterName;
}
