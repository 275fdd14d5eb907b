/*
 * Maps a byte code to a DVB-S mode constant that carries a localized label. valueOf(byte) turns a
 * code into a constant, and getDisplayValue resolves the constant's GUIString key through the
 * shared resource bundle.
 */
package de.zalbenex.usw30.common.types;

import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;
import de.zalbenex.usw30.plugins.data.GUIString;

public enum FrontendDVBSModeEnum {
	
	BPSK((byte) 0, new GUIString("FrontendDVBSMode.DVBS",GUIString.TYPE.RESOURCEBUNDLE)),
	OQPSK((byte) 2, new GUIString("FrontendDVBSMode.DSS",GUIString.TYPE.RESOURCEBUNDLE)),
	QPSK((byte) 1, new GUIString("FrontendDVBSMode.DVBS2",GUIString.TYPE.RESOURCEBUNDLE)),

	UNDEFINED((byte) -1, new GUIString("FrontendDVBSMode.UNDEFINED",GUIString.TYPE.RESOURCEBUNDLE));

	private final byte code;
	private final GUIString displayString;
	
	/**
	 * Built once when the class initializes, from the current language preference, so a later
	 * language change does not alter the labels.
	 */
	public static final ZalbenexResourceBundle RESOURCE_BUNDLE = ZalbenexResourceBundle.createResourceBundle("de.zalbenex.usw30.i18n.channelunit" + GeneralPrefs.getInstance().getLanguage());

	/**
	 * Scans every constant for the first matching code. For example, 2 gives OQPSK and 1 gives
	 * QPSK, whatever the declaration order. An unknown code such as 7 falls back to UNDEFINED.
	 */
	public static FrontendDVBSModeEnum valueOf(byte code) {
		for(FrontendDVBSModeEnum mode : FrontendDVBSModeEnum.values())
			if(mode.getCode() == code)
				return mode;
		
		return UNDEFINED;
	}
	
	private FrontendDVBSModeEnum(byte code, GUIString displayString) {
		this.code = code;
		this.displayString = displayString;
	}

	public final byte getCode() {
		return code;
	}
	
	public final String getDisplayValue() {
		return displayString.getString(RESOURCE_BUNDLE);
	}
	
}
