package de.zalbenex.usw30.plugins.units.ufm330;

/**
 * Base names of GUI elements; getName appends twin suffixes.
 */
public enum GuiElementNamesEnum {

    // Allgemein
	INPUTSWITCHCOMBO("inputSwitchCombo"), 
	LOCKSTATEFIELD("lockStateField"),
	
    // Cofdm
    COFDMMODECOMBO("cofdmModeCombo"),
    COFDMCONSTELLATIONCOMBO("cofdmConstellationCombo"),
    GUARDCOMBO("guardCombo"),
    CODERATECOMBO("codeRateCombo"),
    
    // Ausgang
    OUTPUTBANDWIDTHCOMBO("outputBandwidthCombo"), 
    OUTPUTLEVELCOMBO("outputLevelCombo"),
    HFPOWERCOMBO("hfPowerCombo"),
    DATARATEUTILIZATIONFIELD("dataRateUtilizationField"),
    DATARATEUTILIZATIONFIELDBUTTON("dataRateUtilizationFieldButton"),

	// Erweitert
	NITINSERTMODEFIELD("nitInsertModeField"),

    // Ausgangskanal
	OUTPUTCHANNELCONTROL("outputChannelControl"), 
	OUTPUTCHANNELCONTROLCHANNEL("outputChannelControlChannel"),
	OUTPUTCHANNELCONTOLFREQUENCY("outputChannelControlFreq");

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
	GuiElementNamesEnum(final String name) {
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
		// Suffixes are appended in order without separator: GUARDCOMBO.getName("A") gives
		// "guardComboA"; no argument gives the bare name.
		StringBuilder sb = new StringBuilder(this.m_name);
		for (String val : twinValue) {
			sb.append(val);
		}
		return sb.toString();
	}

	@Override
	public final String toString() {
		// Returns the name without suffix, as used for non-twin elements.
		return getName();
	}
}
