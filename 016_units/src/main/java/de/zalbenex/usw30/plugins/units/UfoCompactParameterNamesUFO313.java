/*
 * Lists the base names of the unit's parameters. Parameter keys are built from them by appending
 * suffixes such as twin names, frontend suffixes or module indices. The quoted string, not the
 * constant name, forms the key: SITABLECHANGED yields "tableState".
 */
package de.zalbenex.usw30.plugins.units;

public enum UfoCompactParameterNamesUFO313 {
	
	  NUMCISLOTS				("numCISlots")
	, SNR						("snr")
	, BER						("ber")
	, CODERATE					("codeRate")
	, MODULENAME				("moduleName")
	, FRONTENDLOCKED			("frontendLocked")
	, INPUTSYMBOLRATE			("inputSymbolRate")
	, DISEQC					("diseqc")
	, INPUTSWITCH				("inputSwitch")
	, CAPMTUPDATEMODE			("capmtUpdateMode")
	, LISTMANAGEMENTMODE		("listManagementMode")
	, SLOTMAPPING				("slotMapping")
	, LOFREQUENCY				("loFrequency")
	, TMPLOFREQUENCY			("tmpLoFrequency")
	, SLOTSTATE					("slotState")
	, INPUTFREQUENCY			("inputFrequency")
	, INPUTSATCONTROL			("inputSatControl")
	, ADDITIONALPARAMSVERSION	("additionalParamsVersion")
	, WRITEADDITIONALPARAMSVERSION	("writeAdditionalParameters")
	, SATID						("satID")
	, TMPSATID					("tmpSatID")
	, RDSSTATE					("rdsState")
	, RDSPROGRAMSERVICENAMEUSER	("rdsProgramServiceNameUser")
	, SIDOFTVPROGRAM			("sidOfTVProgram")
	, SIDOFRADIOPROGRAM			("sidOfRadioProgram")
	, NUMTVLANGUAGES			("numTVLanguages")
	, NUMRADIOLANGUAGES			("numRadioLanguages")
	, NUMRADIOPROGRAMS			("numRadioPrograms")
	, NUMTVPROGRAMS				("numTVPrograms")
	, TVRADIOMODE				("tvRadioMode")
	, SITABLECHANGED			("tableState")
	, FRONTENDNUMBER			("frontendNumber")
	, CURRENTLANGUAGE			("currentLanguage")
	, CURRENTPROGRAM			("currentProgram")
	, OUTPUTFREQUENCY			("outputFrequency")
	, HFPOWER					("hfPower")
	, OUTPUTLEVEL				("outputLevel")
	, AUDIOMODE					("audioMode")
	, OUTPUTVOLUME				("outputVolume")
	, OMEGASTATE				("omegaState")
	, SERVICESCRAMBLED			("serviceScrambled")
	
	;
	
	
	private final String baseName;
	
	
	private UfoCompactParameterNamesUFO313(final String name)
	{
		this.baseName = name;
	}
	
	
	/**
	 * Appends each suffix in order to the base name: OUTPUTVOLUME.getName("I", "X") gives
	 * "outputVolumeIX", and with no arguments the base name alone is returned. A null element is
	 * appended as the text "null".
	 */
	public final String getName(final String... names)
	{
		final StringBuilder sb = new StringBuilder(this.baseName);
		
		for (final String name : names)
		{
			sb.append(name);
		}
		
		return sb.toString();
	}
	
	
	/**
	 * Returns the bare base name, so string concatenation such as RDSSTATE + suffix builds the
	 * same key as getName(suffix).
	 */
	@Override
	public final String toString()
	{
		return this.getName();
	}
	
}
