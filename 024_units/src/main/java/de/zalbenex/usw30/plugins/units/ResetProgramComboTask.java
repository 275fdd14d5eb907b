/*
 * Empties the combo named "programCombo" plus the suffix and adds only the NO_PROGRAMS
 * placeholder. The placeholder is selected and the combo is disabled.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElementAction;

final class ResetProgramComboTask implements Runnable
{

	private boolean fireEvents;
	private String suffix;
	private UfoCompactControllerUFO354 instance;

	ResetProgramComboTask(UfoCompactControllerUFO354 instance, boolean fireEvents, String suffix)
	{
		this.instance = instance;
		this.fireEvents = fireEvents;
		this.suffix = suffix;
	}

	public final void run()
	{
		this.instance.frame.removeAllProgramComboElements(this.fireEvents);
		this.instance.frame.addProgramComboElement(this.fireEvents, AbstractUfoCompactControllerBase.NO_PROGRAMS);
		// Index 0 exists because of the add just above; the currentProgram parameter is not
		// changed here.
		this.instance.getUnit().getGUIElement("programCombo" + this.suffix)
				.setGUIObjectValue(0, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
		this.instance.getUnit().getGUIElement("programCombo" + this.suffix).setEnabled(false);
	}
}
