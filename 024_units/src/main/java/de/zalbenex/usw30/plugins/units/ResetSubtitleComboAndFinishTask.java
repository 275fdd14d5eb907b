/*
 * Resets the subtitle combo named "subtitleCombo" plus the suffix to one disabled placeholder
 * entry. It then finishes the progress dialog it was given, combining a reset and the end of a
 * load in one task.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.plugins.data.GUIElementAction;

final class ResetSubtitleComboAndFinishTask implements Runnable
{

	private boolean fireEvents;
	private String suffix;
	private DefaultProgressDialog progressDialog;
	private UfoCompactControllerUFO354 instance;

	ResetSubtitleComboAndFinishTask(UfoCompactControllerUFO354 instance, boolean fireEvents,
			String suffix, DefaultProgressDialog progressDialog)
	{
		this.instance = instance;
		this.fireEvents = fireEvents;
		this.suffix = suffix;
		this.progressDialog = progressDialog;
	}

	public final void run()
	{
		this.instance.frame.removeAllSubtitleComboElements(this.fireEvents);
		// The placeholder is NO_LANGUAGES, the same constant the language reset uses; no separate
		// subtitle placeholder appears here.
		this.instance.frame.addSubtitleComboElement(this.fireEvents, AbstractUfoCompactControllerBase.NO_LANGUAGES);
		this.instance.getUnit().getGUIElement("subtitleCombo" + this.suffix)
				.setGUIObjectValue(0, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
		this.instance.getUnit().getGUIElement("subtitleCombo" + this.suffix).setEnabled(false);
		// Finishing is the last step, after the combo has been reset and disabled.
		this.progressDialog.finish();
	}
}
