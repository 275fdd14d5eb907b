package de.zalbenex.usw30.plugins.units.ufo378tp;

/**
 * This enum specifies all relevant identifier of GUI components.
 * Note: If a name is used for multiple use cases, then it affects each of these use cases 
 */
public enum GuiElementNamesEnum {
	/** Tab names */
	GENERALSETTINGSTAB("generalSettingsTab"),
	EXTRASTAB("extrasTab"),
	PROGRAMFILTERTAB("programFilterTab"),
	PIDLISTTAB("pidListTab"),
	/** Selection combobox Panels */
	GENERALSETTINGSSELECTIONCONTAINER("generalSettingsSelectioncontainer"),
	PROGRAMFILTERSELECTIONCONTAINER("prgFilterSelectionContainer"),
	PIDLISTSELECTIONCONTAINER("pidListSelectionContainer"),
	PIDLISTPANEL("pidListPanel"),
	PROGRAMFILTERPANEL("prgFilterPanel"),
	/** Global keys */
	GENERALSETTINGSSELECTIONKEY("generalSettings.channelUnitSelection"),
	PROGRAMFILTERSELECTIONKEY("programFilter.channelUnitSelection"),
	PIDLISTSELECTIONKEY("pidList.channelUnitSelection"),
	/** Type: ComboBox; GUI component name for prgFilter sel. */
	PRGFILTERCOMBOBOX("prgFilterCombo"),
	/** Type: ComboBox; GUI component name for pid filter sel. */
	PIDFILTERCOMBOBOX("pidFilterCombo"),
	/** Type: Checkbox  */
	CATMODECHECKBOX("catModeCheck"),
	CATOPERATORIDFIELD("catOperatorIDField"),
	CODERATEFIELD("codeRateField"),
	LOCKSTATEFIELD("lockStateField"),
	INPUTSWITCHCOMBO("inputSwitchCombo"),
	FRONTENDMODEFIELD("frontendModeField"),
	SNRFIELD("snrField"),
	BERFIELD("berField"),
	
	/** Type: Combobox  */
	QAMMODECOMBO("qamModeCombo"),
	/** Type: Combobox  */
	QAMMODULATIONCOMBO("qamModulationCombo"),
	/** Type: Spinner  */
	OUTPUTSYMBOLRATESPINNER("outputSymbolRateSpinner"),
	/** Type: Combobox  */
	OUTPUTLEVELCOMBO("outputLevelCombo"),
	/** Type: Combobox  */
	HFPOWERCOMBO("hfPowerCombo"),
	DATARATEUTILIZATIONFIELD("dataRateUtilizationField"),
	/** Type: Button  */
	DATARATEUTILIZATIONFIELDBUTTON("dataRateUtilizationFieldButton"),
	
	NITINSERTMODEFIELD("nitInsertModeField"),
	
	OUTPUTCHANNELCONTOLFREQUENCY("outputChannelControlFreq"),
	
	INPUTSATCONTROL("inputSatControl"),
	INPUTSATCONTROLTRANSPONDER("inputSatControlTransponder"),
	INPUTSATCONTROLSYMBOLRATE("inputSatControlSymbolRate"),
	INPUTSATCONTROLLOFREQUENCY("inputSatControlLOFreq"),
	INPUTSATCONTROLFREQUENCY("inputSatControlFreq"),
	INPUTSATCONTROLZFFREQUENCY("inputSatControlZFFreq"),
	INPUTSATCONTROLSAT("inputSatControlSat")
	;
	
	/**
	 * Lookups such as getPanel, getSelectionComboBox and setTabEnabledAt match components by this
	 * string, so it must equal the name the frame gives the component.
	 */
	private final String name;
	private GuiElementNamesEnum(String name) {
		this.name = name;
	}
	
	/**
	 * Appends every suffix in order to the base name, e.g. PROGRAMFILTERPANEL.getName("X") gives
	 * "prgFilterPanelX". With no suffix it returns the bare name; an empty suffix changes nothing.
	 */
	public final String getName(String... suffix) {
		StringBuilder s = new StringBuilder(this.name);
		for (String str : suffix) {
			s.append(str);
		}
		return s.toString();
	}

	/**
	 * Bare name without suffix, so a constant can stand where a plain component name string is
	 * expected.
	 */
	@Override
	public final String toString() {
		return getName();		
	}
}
