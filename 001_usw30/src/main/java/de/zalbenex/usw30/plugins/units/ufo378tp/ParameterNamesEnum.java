/*
 * Holds the base name of each unit parameter; getName appends suffixes to build the key looked up
 * on the unit.
 */
package de.zalbenex.usw30.plugins.units.ufo378tp;

/**
 * This enum specifies all relevant identifier of all read/write parameters, which are relevant for the controller class 
 */
public enum ParameterNamesEnum {
	
	INPUTFREQUENCY("inputFrequency"),
	INPUTSYMBOLRATE("inputSymbolRate"),
	INPUTSWITCH("inputSwitch"),
	CODERATE("codeRate"),
	CODERATEGUI("codeRateGui"),
	SNR("snr"),
	SNRGUI("snrGui"),
	BER("ber"),
	BERGUI("berGui"),
	
	INPUTMODULATION("inputModulation"),
	FRONTENDMODE("frontendMode"),
	FRONTENDMODEGUI("frontendModeGui"),
	
	QAMMODULATION("qamModulation"),
	OUTPUTFREQUENCY("outputFrequency"),
	OUTPUTLEVEL("outputLevel"),
	QAMMODE("qamMode"),
	OUTPUTSYMBOLRATE("outputSymbolRate"),
	UTILIZATION("utilization"),
	MAXUTILIZATION("maxUtilization"),
	RESETMAXUTILIZATION("resetMaxUtilization"),
	HFPOWER("hfPower"),
	LOCKSTATE("lockState"),
	/**
	 * This base name starts with an upper-case letter, unlike the others, so every key built from
	 * it keeps that case.
	 */
	READTSIDONID("ReadTsIdOnId"),
	
	NITINSERTMODE("nitInsertMode"),
	CATMODE("catMode"),
	CATOPERATORID("catOperatorID"),
	
	PRGFILTERONOFF("prgFilterOnOff"),
	
	PIDFILTERONOFF("pidFilterOnOff"),
	NUMPASSDROPPIDS("numPassDropPIDs"),
	
	SERVICELIST("serviceList"),
	
	WRITEADDITIONALPARAMS("writeAdditionalParameters"),
	SERVICEINFOLIST("serviceInfoList"),
	PIDLIST("pidList"),
	
	ADDITIONALPARAMSVERSION("additionalParamsVersion"),
	
	SATID("satID"),
	LOFREQUENCY("loFrequency"),
	
	OUTPUTCHANNEL("outputChannel");

	
	private final String name;
	private ParameterNamesEnum(String name) {
		this.name = name;
	}
	
	/**
	 * Suffixes are appended in order with no separator, e.g. PIDLIST.getName("A") gives
	 * "pidListA", and no argument gives the bare name. Callers pass twin.getName() or a unit
	 * suffix here.
	 */
	public final String getName(String... suffix) {
		StringBuilder s = new StringBuilder(this.name);
		for (String str : suffix) {
			s.append(str);
		}
		return s.toString();
	}

	@Override
	public final String toString() {
		// Returns the bare name, so a constant can stand wherever a plain key string is expected.
		return getName();		
	}
}
