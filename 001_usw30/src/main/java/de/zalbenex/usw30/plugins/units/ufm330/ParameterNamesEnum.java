package de.zalbenex.usw30.plugins.units.ufm330;

/**
 * Telegram part names of unit parameters; getName appends twin suffixes.
 */
public enum ParameterNamesEnum {

	// GUI-Elemente für Eingangsschalter
	INPUTSWITCH("inputSwitch"),

	// GUI-Elemente für Datenratenauslastung
	UTILIZATION("utilization"),
	MAXUTILIZATION("maxUtilization"),
	RESETMAXUTILIZATION("resetMaxUtilization"),
	
	// GUI-Elemente für Ausgang
	OUTPUTBANDWIDTH("outputBandwidth"),
	COFDMCODEGUARD("cofdmGuard"),
	HFPOWER("hfPower"),
	OUTPUTFREQUENCY("outputFrequency"),
	OUTPUTLEVEL("outputLevel"),
	
	// GUI-Elemente für HF/COFDM
	COFDMCONSTELLATION("cofdmConstellation"),
	COFDMCODERATE("cofdmCodeRate"),
	COFDMMODE("cofdmMode"),
	/**
	 * This name already ends in A, so a suffix follows it: getName("B") gives
	 * "cofdmCarrierModeAB".
	 */
	COFDMCARRIERMODE("cofdmCarrierModeA"),

	// GUI-Elemente für Sperrstatus
	LOCKSTATE("lockState"),
	
	// GUI-Elemente für Einlesen TSIdONId
	READTSIDONID("ReadTsIdOnId"),
	
	// GUI-Elemente für Erweitert
	NITINSERTMODE("nitInsertMode"),
	OUTPUTCHANNEL("outputChannel");

	/**
	 * Telegrammteilname
	 */
	private final String m_name;

	/**
	 * Konstruktor
	 * 
	 * @param name
	 *            Telegrammteilname
	 */
	ParameterNamesEnum(final String name) {
		this.m_name = name;
	}

	/**
	 * Get des Telegrammteilnamens
	 * 
	 * @param twinValue
	 *            Zusatz der Name für Twins entweder A oder B
	 * @return der Name als String
	 */
	public final String getName(final String... twinValue) {
		// Example: OUTPUTLEVEL.getName("B") gives "outputLevelB".
		StringBuilder sb = new StringBuilder(this.m_name);
		for (String val : twinValue) {
			sb.append(val);
		}
		return sb.toString();
	}

	@Override
	public final String toString() {
		// Name without any twin suffix.
		return getName();
	}
}
