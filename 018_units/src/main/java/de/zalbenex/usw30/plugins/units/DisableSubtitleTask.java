package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Deaktiviert die Untertitel-Combo eines Tuners und setzt die zugehörigen Parameter zurück.
 */
final class DisableSubtitleTask
	implements Runnable
{
	private UfoCompactControllerUFO394 controller;
	private TWIN twin;
	private String subtitleValue;

	/**
	 * Erzeugt eine DisableSubtitleTask.
	 * 
	 * @param controller Mutter
	 * @param twin I-Index I oder II
	 * @param subtitleValue Default
	 */
	DisableSubtitleTask( UfoCompactControllerUFO394 controller, GUIElement.TWIN twin, String subtitleValue )
	{
		this.controller    = controller;
		this.twin          = twin;
		this.subtitleValue = subtitleValue;
	}
	

	@Override
	public final void run()
	{
		controller.frame.disableSubtitleCombo( twin, subtitleValue );
		// Here twin.getName() serves as the parameter suffix, so it must equal the suffix used for
		// these parameter names.
		controller.getUnit().getParameter( "currentTeletextSubtitle" + twin.getName() ).setValue( "---" );
		controller.getUnit().getParameter( "currentDVBSubtitle" + twin.getName() ).setValue( "---" );
		// Marks the subtitle list of this tuner for a new read.
		controller.subtitlesNeedUpdate[ twin.getIndex() ] = true;	
	}
}
