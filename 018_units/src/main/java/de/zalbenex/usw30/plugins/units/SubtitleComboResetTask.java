package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

/**
 * Setzt die Untertitel-Combo auf den ersten Eintrag zurück.
 */
final class SubtitleComboResetTask
	implements Runnable
{
	private SubtitleSwitchTask owner;
	
	/**
	 * Erzeugt einen SubtitleComboResetTask
	 */
	SubtitleComboResetTask( SubtitleSwitchTask owner )
	{
		this.owner = owner;
	}
	

	@Override
	public void run()
	{
		// The parameter suffix is also used as the GUI name suffix, so it must equal the twin name
		// the frame uses.
		owner.controller.getUnit().getGUIElement( "subtitleCombo" + owner.suffix ).setGUIObjectValue( 0, PARAM_STORAGE_TYPE.INDEX, false );
	}
}
