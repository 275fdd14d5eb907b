/*
 * Builds the unit's frame and its four table tabs and wires them into the controller. The frame is
 * created and initialised before the common port setup runs on it. Then two program filter
 * controllers and two PID list controllers are made, and each panel is added as a tab. Each tab
 * title comes from the resource bundle plus " I" or " II". The indices that addTab returns are
 * stored in controller arrays that other tasks compare the selected tab against. The tab change
 * listener is registered last.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.gui.controller.PidListController;
import de.zalbenex.usw30.gui.controller.ProgramFilterController;

final class FrameSetupTask implements Runnable {

	private UfoCompactControllerUFO357TP controller;
	
	FrameSetupTask(final UfoCompactControllerUFO357TP controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		controller.frame = new UfoCompactFrameUFO357TP(controller.getUnit());
		controller.frame.init();
		controller.initPortFrameCommon(controller.frame);

		// The controller arrays are replaced here, but programFilterTabIndices and pidTabIndices
		// are not. Those must already exist with at least two slots each.
		controller.programFilterControllers = new ProgramFilterController[2];
		controller.programFilterControllers[0] = new ProgramFilterController(controller, controller.getUnit().getDisplayName(), false, false, false, new String[0]);
		controller.programFilterControllers[0].setDisplayTwinInTooltip(true);
		// Each filter allows at most 20 selected services, passed as a one-element array.
		controller.programFilterControllers[0].setMaxNumberOfSelectedServicesForTwins(new int[] { 20 });
		controller.programFilterTabIndices[0] = controller.frame.addTab(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("programfilter.title") + " I", controller.programFilterControllers[0].getPanel());
		controller.programFilterControllers[1] = new ProgramFilterController(controller, controller.getUnit().getDisplayName(), false, false, false, new String[0]);
		controller.programFilterControllers[1].setDisplayTwinInTooltip(true);
		controller.programFilterControllers[1].setMaxNumberOfSelectedServicesForTwins(new int[] { 20 });
		controller.programFilterTabIndices[1] = controller.frame.addTab(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("programfilter.title") + " II", controller.programFilterControllers[1].getPanel());
		controller.pidListControllers = new PidListController[2];
		// The PID lists are numbered 1 and 2, the same numbers PidServiceLoadTask passes as index
		// + 1.
		controller.pidListControllers[0] = new PidListController(controller, 1, false, true, new String[0]);
		controller.pidTabIndices[0] = controller.frame.addTab(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("pid.title") + " I", controller.pidListControllers[0].getPanel());
		controller.pidListControllers[1] = new PidListController(controller, 2, false, true, new String[0]);
		controller.pidTabIndices[1] = controller.frame.addTab(AbstractUfoCompactControllerBase.RESOURCE_BUNDLE.getString("pid.title") + " II", controller.pidListControllers[1].getPanel());
	
		// Kept on the controller so TabChangeRefreshTask can call stateChanged on it directly.
		controller.tabChangeListener = new UFO357TPTabChangeListener(controller);
		controller.frame.addTabChangeListener(controller.tabChangeListener);
	}
	
}
