/*
 * Applies a module name read by ModuleNameReadTask. It stores the name in the MODULENAME parameter
 * suffixed with the module index, so index 1 uses "moduleName1", then sets it on the CI config
 * panel and refreshes that panel's enable state.
 */
package de.zalbenex.usw30.plugins.units;

final class ModuleNameUpdateTask implements Runnable
{
	
	private String name;
	
	private ModuleNameReadTask readTask;

	
	
	ModuleNameUpdateTask(final ModuleNameReadTask readTask, final String name)
	{
		this.readTask = readTask;
		this.name = name;
	}
	
		
	@Override
	public final void run()
	{
		this.readTask.controller.getUnit().getParameter ( UfoCompactParameterNamesUFO313.MODULENAME.getName ( Integer.toString (this.readTask.moduleIndex) ) ).setValue(this.name);
		this.readTask.controller.ciConfigPanel.setModuleName(this.readTask.moduleIndex, this.name);
		this.readTask.controller.ciConfigPanel.updateEnableState();
	}
	
}
