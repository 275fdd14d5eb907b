/*
 * Rebuilds the program combo named "programCombo" plus the suffix from a list of program names. It
 * then selects an entry and stores the selected value in the "currentProgram" parameter with the
 * same suffix. The frame owns the item list, while the unit owns the named GUI element and
 * parameter. The progress dialog passed in is finished once the selection is stored.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.ufocompact.util.swing.DefaultProgressDialog;
import de.zalbenex.usw30.plugins.data.GUIElement;
import de.zalbenex.usw30.plugins.data.GUIElementAction;

import java.util.Iterator;
import java.util.List;

final class PopulateProgramComboTask implements Runnable
{

	private boolean fireEvents;
	private List programs;
	private String suffix;
	private int selectedIndex;
	private DefaultProgressDialog progressDialog;
	private UfoCompactControllerUFO354 instance;

	PopulateProgramComboTask(UfoCompactControllerUFO354 instance, boolean fireEvents, List programs,
			String suffix, int selectedIndex, DefaultProgressDialog progressDialog)
	{
		this.instance = instance;
		this.fireEvents = fireEvents;
		this.programs = programs;
		this.suffix = suffix;
		this.selectedIndex = selectedIndex;
		this.progressDialog = progressDialog;
	}

	public final void run()
	{
		// Clearing first keeps old programs from mixing with the new list; afterwards the combo is
		// enabled even when the list is empty.
		this.instance.frame.removeAllProgramComboElements(this.fireEvents);
		for (Iterator it = this.programs.iterator(); it.hasNext();)
		{
			this.instance.frame.addProgramComboElement(this.fireEvents, (String) it.next());
		}
		this.instance.getUnit().getGUIElement("programCombo" + this.suffix).setEnabled(true);

		// An empty list clears the parameter to "" and skips selection entirely.
		if (this.programs.isEmpty())
		{
			this.instance.getUnit().getParameter("currentProgram" + this.suffix).setValue("");
		}
		else
		{
			// Only indices 0 to size-1 are used as given; anything else, for example 7 in a list
			// of 2, selects index 0 with true as the final argument.
			if ((this.selectedIndex >= 0) && (this.selectedIndex < this.programs.size()))
			{
				this.instance.getUnit().getGUIElement("programCombo" + this.suffix)
						.setGUIObjectValue(this.selectedIndex, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
			}
			else
			{
				this.instance.getUnit()
						.getGUIElement("programCombo" + this.suffix)
						.setGUIObjectValue(0, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, true);
			}

			// The combo's VALUE, not the list element, decides the stored program name.
			String currentProgram = (String) this.instance.getUnit().getGUIElement("programCombo" + this.suffix)
					.getGUIObjectValue(GUIElementAction.PARAM_STORAGE_TYPE.VALUE);

			this.instance.getUnit().getParameter("currentProgram" + this.suffix).setValue(currentProgram);
			// The "currentProgramB" parameter is mirrored only when fireEvents is set and twin B
			// has a pending program load.
			if ((this.fireEvents)
					&& (this.instance.pendingProgramLoad[GUIElement.TWIN.B.getIndex()] == true))
			{
				this.instance.getUnit().getParameter("currentProgramB").setValue(currentProgram);
			}
		}

		// Runs on both the empty and the non-empty branch.
		this.progressDialog.finish();
	}
}
