/*
 * Selects an entry by index in the combo named "tsHierarchyComboB" without changing its items.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElementAction;

final class TsHierarchySelectTask implements Runnable
{

	private byte tsHierarchyIndex;
	private UfoCompactControllerUFO354 instance;

	TsHierarchySelectTask(UfoCompactControllerUFO354 instance, byte tsHierarchyIndex)
	{
		this.instance = instance;
		this.tsHierarchyIndex = tsHierarchyIndex;
	}

	public final void run()
	{
		// The byte index is widened to int; false is the same final argument the populate tasks
		// use for an in-range selection.
		this.instance.getUnit().getGUIElement("tsHierarchyComboB")
				.setGUIObjectValue(tsHierarchyIndex, GUIElementAction.PARAM_STORAGE_TYPE.INDEX, false);
	}
}
