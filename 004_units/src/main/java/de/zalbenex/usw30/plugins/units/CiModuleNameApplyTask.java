/*
 * Applies a fetched module name for one CI slot: stores it in the slot's parameter, then updates
 * the CI config panel, its enable state and the program filter.
 */
package de.zalbenex.usw30.plugins.units;

final class CiModuleNameApplyTask implements Runnable
{
	CiModuleNameApplyTask(CiModuleNameTask task, String moduleName)
	{
		this.task = task;
		this.moduleName = moduleName;
	}
	
	@Override
	public final void run()
	{
		// The slot index is appended to the base name, so slot 1 looks up the parameter
		// "moduleName1".
		task.controller.getUnit().getParameter(UfoCompactParameterNamesUFO351TP.MODULENAME.getName(Integer.toString(task.slotIndex))).setValue(moduleName);
		task.controller.ciConfigPanelController.setModuleName(task.slotIndex, moduleName);
		task.controller.ciConfigPanelController.updateEnableState();
		task.controller.programFilterController.setCiModuleName(task.slotIndex, moduleName);
	}
	
	private CiModuleNameTask task;
	private String moduleName;
}
