/*
 * Puts the language combo back into its disabled placeholder state, and does the same for the
 * subtitle combo when the software version is 0.2 or higher. It overwrites the matching
 * current-value parameters and then marks the reset combos valid.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//class ResetLanguageAndSubtitleTask
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
final class ResetLanguageAndSubtitleTask implements Runnable
{

	/**
	 * The version is captured at construction, so a later change on the controller does not affect
	 * a task that already exists.
	 */
	private double swVersion;
	private UfoCompactControllerUFO391CI controller;

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	ResetLanguageAndSubtitleTask(UfoCompactControllerUFO391CI controller, double swVersion)
	{
	    this.controller = controller;
	    this.swVersion = swVersion;
	}

	@Override
	public final void run()
	{
		controller.frame.disableLanguageCombo(TWIN.A, AbstractUfoCompactControllerBase.DO_ACQUISITION);
		// fake an update of the parameter
		controller.getUnit().getParameter("currentLanguage").setValue("");
		// Slot 0 is marked valid only after the language parameter has been written, in the same
		// way the subtitle branch below sets its flag last.
		controller.languageComboValid[0] = true;
		
		// A version below 0.2, for example 0.1, stops here and leaves the subtitle combo and its
		// parameters unchanged. Both subtitle parameters are set to "---" whichever placeholder
		// the combo receives.
		if (swVersion >= 0.2) {
			// disable subtitle combo
			final byte subtitleMode = ((Integer) controller.getUnit()
					.getGUIElement("subtitleSwitchCombo")
					.getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX))
					.byteValue();
			if (subtitleMode == 0) {
				controller.frame.disableSubtitleCombo(TWIN.A, "---");
			} else {
				controller.frame.disableSubtitleCombo(TWIN.A, AbstractUfoCompactControllerBase.DO_ACQUISITION);
			}
			// fake an update of the parameters -> currently selected subtitle
			controller.getUnit().getParameter("currentTeletextSubtitle").setValue("---");
			controller.getUnit().getParameter("currentDVBSubtitle").setValue("---");
			controller.subtitleComboValid[0] = true;
		}
	}
}
