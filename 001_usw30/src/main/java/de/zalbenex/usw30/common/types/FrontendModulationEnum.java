/*
 * Maps a byte code to a modulation constant that carries a localized label. valueOf(byte) turns a
 * received code into a constant, and getDisplayValue resolves that constant's GUIString key
 * through the resource bundle held by this enum.
 */
package de.zalbenex.usw30.common.types;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.plugins.data.GUIString;

public enum FrontendModulationEnum {
	
	/**
	 * Codes are not in declaration order. Lookup goes by the code alone, so order does not matter,
	 * but each code must stay unique or the first match wins.
	 */
	APSK16((byte) 5, new GUIString("FrontendModulation.16APSK",GUIString.TYPE.RESOURCEBUNDLE)),
	APSK32((byte) 6, new GUIString("FrontendModulation.32APSK",GUIString.TYPE.RESOURCEBUNDLE)),
	BPSK((byte) 4, new GUIString("FrontendModulation.BPSK",GUIString.TYPE.RESOURCEBUNDLE)),
	OQPSK((byte) 3, new GUIString("FrontendModulation.OQPSK",GUIString.TYPE.RESOURCEBUNDLE)),
	PSK8((byte) 1, new GUIString("FrontendModulation.8PSK",GUIString.TYPE.RESOURCEBUNDLE)),
	QPSK((byte) 2, new GUIString("FrontendModulation.QPSK",GUIString.TYPE.RESOURCEBUNDLE)),

	UNDEFINED((byte) -1, new GUIString("FrontendModulation.UNDEFINED",GUIString.TYPE.RESOURCEBUNDLE));

	private final byte code;
	private final GUIString displayString;
	
	/**
	 * Uses the same bundle base name as the DVB-S mode enum. The language suffix is read once when
	 * the class initializes.
	 */
	public static final ZalbenexResourceBundle RESOURCE_BUNDLE = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());

	/**
	 * Linear search over all constants. For example, code 5 returns APSK16, and code 0, which no
	 * constant has, returns UNDEFINED.
	 */
	public static FrontendModulationEnum valueOf(byte code) {
		for(FrontendModulationEnum type : FrontendModulationEnum.values())
			if(type.getCode() == code)
				return type;
		
		return UNDEFINED;
	}
	
	private FrontendModulationEnum(byte code, GUIString displayString) {
		this.code = code;
		this.displayString = displayString;
	}

	public final byte getCode() {
		return code;
	}
	
	/**
	 * Looks up the label on every call through the shared bundle.
	 */
	public final String getDisplayValue() {
		return displayString.getString(RESOURCE_BUNDLE);
	}
	
}
