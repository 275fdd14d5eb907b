package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

/**
 * Deaktiviert die Sprach- und Untertitel-Combos eines Tuners und setzt die zugehörigen Parameter zurück.
 */
final class DisableLanguageAndSubtitleTask
	implements Runnable
{
	private UfoCompactControllerUFO394 controller;
	private TWIN twin;
	private String suffix;
	private String subtitleValue;

	/**
	 * Erzeugt eine DisableLanguageAndSubtitleTask.
	 *
	 * @param controller Mutter
	 * @param twin für GUI
	 * @param suffix für Params
	 * @param subtitleValue Default
	 */
	DisableLanguageAndSubtitleTask( UfoCompactControllerUFO394 controller, GUIElement.TWIN twin, String suffix, String subtitleValue )
	{
		this.controller    = controller;
		this.twin          = twin;
		this.suffix        = suffix;
		this.subtitleValue = subtitleValue;
	}
	

	@Override
	public final void run()
	{
		// The language combo shows the acquisition placeholder. Its parameter is cleared to "",
		// and the flag requests a new language list.
		controller.frame.disableLanguageCombo( twin, AbstractUfoCompactControllerBase.DO_ACQUISITION );
		controller.getUnit().getParameter( "currentLanguage" + suffix ).setValue( "" );
		// twin selects the GUI elements and flags, and suffix selects the parameter names. The
		// caller must keep the two matching.
		controller.languagesNeedUpdate[ twin.getIndex() ] = true;

		// subtitleValue null leaves the combo empty. Both subtitle parameters read "---" until the
		// next update.
		controller.frame.disableSubtitleCombo( twin, subtitleValue );
		controller.getUnit().getParameter( "currentTeletextSubtitle" + suffix ).setValue( "---" );
		controller.getUnit().getParameter( "currentDVBSubtitle" + suffix ).setValue( "---" );
		controller.subtitlesNeedUpdate[ twin.getIndex() ] = true;	
	}
}
