/*
 * Puts the program, language and subtitle combos into a single-entry DO_ACQUISITION state. For
 * each one, the frame list is cleared, DO_ACQUISITION is added, and the B-named GUI element is set
 * to index 0 and disabled. Every frame call passes false where the other tasks pass their
 * fireEvents flag.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElementAction;

final class ResetComboBoxesAcquisitionTask implements Runnable
{

	private UfoCompactControllerUFO354 instance;

	ResetComboBoxesAcquisitionTask(UfoCompactControllerUFO354 instance)
	{
		this.instance = instance;
	}

	public final void run()
	{
		// Each block keeps the same order: clear, add the one entry, select index 0, disable.
		// Index 0 is valid only because the single entry was just added.
		this.instance.frame.removeAllProgramComboElements(false);
		this.instance.frame.addProgramComboElement(false, AbstractUfoCompactControllerBase.DO_ACQUISITION);
		this.instance.getUnit().getGUIElement("programComboB")
				.setGUIObjectValue(0, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
		this.instance.getUnit().getGUIElement("programComboB").setEnabled(false);

		this.instance.frame.removeAllLanguageComboElements(false);
		this.instance.frame.addLanguageComboElement(false, AbstractUfoCompactControllerBase.DO_ACQUISITION);
		this.instance.getUnit().getGUIElement("languageComboB")
				.setGUIObjectValue(0, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
		this.instance.getUnit().getGUIElement("languageComboB").setEnabled(false);

		this.instance.frame.removeAllSubtitleComboElements(false);
		this.instance.frame.addSubtitleComboElement(false, AbstractUfoCompactControllerBase.DO_ACQUISITION);
		this.instance.getUnit().getGUIElement("subtitleComboB")
				.setGUIObjectValue(0, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
		this.instance.getUnit().getGUIElement("subtitleComboB").setEnabled(false);
	}
}
