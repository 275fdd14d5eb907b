package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

final class TsRefreshTask implements Runnable
{
	TsRefreshTask(UfoCompactControllerUFO351TP controller)
	{
		this.controller = controller;
	}

	@Override
	public final void run()
	{
		// Reloads the GUI from the unit first, then throws away unsaved program filter and PID
		// edits. If either of those tabs is selected, it switches to the TWIN.A index so a
		// discarded view is not left showing.
		controller.initGUIComponentsInternal();
		controller.resetCIConfigParamValues();

		controller.updatePollingGUIComponents(true);
		controller.ciConfigPanelController.updateGuiValues();

		// discard pending changes of the program filter and the pid list
		if (controller.programFilterController.isDirty()) {
			controller.programFilterController.savedProgramFilterChanges();
		}

		if (controller.pidListController.isDirty()) {
			controller.pidListController.clearDirtyFlag();
		}

		// leave the program filter or pid tab for the first tab
		final int selectedIndex = controller.mFrame.getSelectedTabIndex();
		if (selectedIndex == controller.programFilterTabIndex || selectedIndex == controller.pidTabIndex) {
			controller.mFrame.selectTab(TWIN.A.getIndex());
		}
	}

	private UfoCompactControllerUFO351TP controller;
}
