/*
 * Disables one tuner's program, language and subtitle combos through the frame, leaving each with
 * a single placeholder entry. The program and language combos always show `DO_ACQUISITION`. The
 * subtitle combo shows "---" when the selected index of the matching subtitle switch combo is 0,
 * and `DO_ACQUISITION` for any other index.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

/**
 * Deaktiviert Programm-, Sprach- und Untertitel-Combos eines Tuners.
 */
final class DisableAllCombosTask
	implements Runnable
{
	private UfoCompactControllerUFO394 controller;
	private TWIN twin;
	/**
	 * Appended to GUI element names, as in "subtitleSwitchCombo" + suffix; `twin` separately picks
	 * the frame's combos.
	 */
	private String suffix;

	/**
	 * Erzeugt eine DisableAllCombosTask.
	 * 
	 * @param controller Mutter
	 * @param twin Tuner I oder II
	 * @param suffix Suffix der GUI-Element-Namen
	 */
	DisableAllCombosTask( UfoCompactControllerUFO394 controller, GUIElement.TWIN twin, String suffix )
	{
		this.controller   = controller;
		this.twin         = twin;
		this.suffix       = suffix;
	}
	

	@Override
	public final void run()
	{
		controller.frame.disableProgramCombo( twin, AbstractUfoCompactControllerBase.DO_ACQUISITION );
		controller.frame.disableLanguageCombo( twin, AbstractUfoCompactControllerBase.DO_ACQUISITION );

		// The value stored as INDEX is read as an Integer and narrowed to a byte, so index 0 maps
		// to 0x00.
		final byte subtitleSwitchMode = ((Integer)controller.getUnit().getGUIElement( "subtitleSwitchCombo" + suffix ).getGUIObjectValue( PARAM_STORAGE_TYPE.INDEX )).byteValue();
		controller.frame.disableSubtitleCombo( twin, ( subtitleSwitchMode == (byte)0x00 ) ? "---" : AbstractUfoCompactControllerBase.DO_ACQUISITION );
	}
}
