/*
 * Returns the unit view to a clean state on a background thread. It re-initialises the GUI
 * components for both flag values and clears the dirty marks of the two program filter and two PID
 * list controllers. If one of those four table tabs is showing, it switches to twin A's tab.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;

final class DirtyStateResetTask implements Runnable {

	private UfoCompactControllerUFO357TP controller;
	
	DirtyStateResetTask(final UfoCompactControllerUFO357TP controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		// Initialize the GUI components of both twins.
		controller.initGUIComponents(true);
		controller.initGUIComponents(false);
		
		// Reset the dirty state.
		if (controller.programFilterControllers[0].isDirty()) {
			// Program filter controllers are cleared through savedProgramFilterChanges, while PID
			// list controllers use clearDirtyFlag.
			controller.programFilterControllers[0].savedProgramFilterChanges();
		}
		if (controller.programFilterControllers[1].isDirty()) {
			controller.programFilterControllers[1].savedProgramFilterChanges();
		}
		if (controller.pidListControllers[0].isDirty()) {
			controller.pidListControllers[0].clearDirtyFlag();
		}
		if (controller.pidListControllers[1].isDirty()) {
			controller.pidListControllers[1].clearDirtyFlag();
		}
		
		// If a program filter or pid tab is selected, select the tab of twin A.
		if (controller.frame.getSelectedTabIndex() == controller.programFilterTabIndices[0]
		                || controller.frame.getSelectedTabIndex() == controller.programFilterTabIndices[1]
		                || controller.frame.getSelectedTabIndex() == controller.pidTabIndices[0]
		                || controller.frame.getSelectedTabIndex() == controller.pidTabIndices[1]) {
			// The four indices compared above are the ones FrameSetupTask stored from addTab. Any
			// other selected tab is left as it is.
			controller.frame.selectTab(TWIN.A.getIndex());
		}
	}
	
}
