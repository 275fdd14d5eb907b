/*
 * Returns the subtitle combo to its disabled placeholder state and overwrites both
 * current-subtitle parameters with "---". These are the same subtitle steps as in
 * ResetLanguageAndSubtitleTask, but the language combo is left alone.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.data.GUIElementAction.PARAM_STORAGE_TYPE;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//class ResetSubtitleTask
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
final class ResetSubtitleTask implements Runnable
{

	/**
	 * This value is fixed at construction, and run compares it with 0.2 instead of asking the
	 * controller.
	 */
	private double swVersion;
	private UfoCompactControllerUFO391CI controller;

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	ResetSubtitleTask(UfoCompactControllerUFO391CI controller, double swVersion)
	{
	    this.controller = controller;
	    this.swVersion = swVersion;
	}

	@Override
	public final void run()
	{
		// Below 0.2, for example 0.1, run does nothing at all.
		if (swVersion >= 0.2) {
			// disable subtitle combo
			final byte subtitleMode = ((Integer) controller.getUnit()
					.getGUIElement("subtitleSwitchCombo")
					.getGUIObjectValue(PARAM_STORAGE_TYPE.INDEX))
					.byteValue();
			// Index 0 of the subtitle switch combo gets the "---" placeholder, and every other
			// index gets the acquisition text.
			if (subtitleMode == 0) {
				controller.frame.disableSubtitleCombo(TWIN.A, "---");
			} else {
				controller.frame.disableSubtitleCombo(TWIN.A, AbstractUfoCompactControllerBase.DO_ACQUISITION);
			}
			// fake an update of the parameters -> currently selected subtitle
			controller.getUnit().getParameter("currentTeletextSubtitle").setValue("---");
			controller.getUnit().getParameter("currentDVBSubtitle").setValue("---");
			// Slot 0 is marked valid only after both subtitle parameters have been overwritten.
			controller.subtitleComboValid[0] = true;
		}
	}
}
