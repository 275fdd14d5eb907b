/*
 * Refreshes pid data for one channel unit, either redrawing the visible list or storing the pids
 * in the background.
 */
package de.zalbenex.usw30.plugins.units.ufo378tp;

import de.zalbenex.usw30.plugins.data.GUIElement.TWIN;
import de.zalbenex.usw30.plugins.programfilter.PidUtilV2;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactFrameBaseV2;

final class RefreshPidListTask implements Runnable {
	private TWIN twin;
	private String unitSuffix;
	private Controller controller;
	
	RefreshPidListTask(Controller controller, TWIN twin, String unitSuffix){
		this.controller = controller;
		this.twin = twin;
		this.unitSuffix = unitSuffix;
	}
	@Override
	public final void run() {
		final AbstractUfoCompactFrameBaseV2 pf = (AbstractUfoCompactFrameBaseV2) controller.getPortFrame();
		// If the pid list tab is showing and its selection points at this twin, the list is read
		// and displayed and the task returns. Otherwise all pids are fetched and stored via
		// PidUtilV2 under the unitSuffix parameter.
		if (pf.getSelectedTabKey().equals(GuiElementNamesEnum.PIDLISTTAB.getName())) {
			// The combo index is turned into a TWIN by TWIN.getTwinForIndex, so the combo order
			// must match that mapping.
			final TWIN ti = TWIN.getTwinForIndex(pf.getSelectionComboBox(GuiElementNamesEnum.PIDLISTSELECTIONCONTAINER.getName()).getSelectedIndex());
			if (ti.equals(twin)) {
				controller.pidListControllers.get(twin).readAndDisplayPidList(controller.getUnit().getDisplayName());
				return;
			}
		}
		PidUtilV2.getAndStoreAllPids(controller, controller.getUnit().getParameter(ParameterNamesEnum.PIDLIST.getName(unitSuffix)));
	}
}
