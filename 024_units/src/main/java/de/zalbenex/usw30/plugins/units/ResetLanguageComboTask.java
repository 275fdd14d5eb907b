/*
 * Replaces the items of the combo named "languageCombo" plus the suffix with the single
 * NO_LANGUAGES placeholder. It then selects that entry and disables the combo.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElementAction;

final class ResetLanguageComboTask implements Runnable
{

	private boolean fireEvents;
	private String suffix;
	private UfoCompactControllerUFO354 instance;

	ResetLanguageComboTask(UfoCompactControllerUFO354 instance, boolean fireEvents, String suffix)
	{
		this.instance = instance;
		this.fireEvents = fireEvents;
		this.suffix = suffix;
	}

	public final void run()
	{
		this.instance.frame.removeAllLanguageComboElements(this.fireEvents);
		this.instance.frame.addLanguageComboElement(this.fireEvents, AbstractUfoCompactControllerBase.NO_LANGUAGES);
		// Index 0 is the placeholder just added; unlike the populate task, the currentLanguage
		// parameter is left untouched.
		this.instance.getUnit().getGUIElement("languageCombo" + this.suffix)
				.setGUIObjectValue(0, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
		this.instance.getUnit().getGUIElement("languageCombo" + this.suffix).setEnabled(false);
	}
}
