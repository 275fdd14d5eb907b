/*
 * Stores a module name produced by `ModuleNameReadTask` in the unit's "moduleName" + index
 * parameter. It then shows the name in the CI config panel under the same index and refreshes that
 * panel's enable state.
 */
package de.zalbenex.usw30.plugins.units;

/**
 * Übernimmt einen gelesenen Modulnamen in Parameter und CI-Panel.
 */
final class ModuleNameApplyTask
	implements Runnable
{
	private ModuleNameReadTask reader;
	private String moduleName;
	
	ModuleNameApplyTask( ModuleNameReadTask reader, String moduleName )
	{
		this.reader     = reader;
		this.moduleName = moduleName;
	}
	
	
	@Override
	public final void run()
	{
		reader.controller.getUnit().getParameter( "moduleName" + reader.index ).setValue( moduleName );
		reader.controller.ciConfigPanel.setModuleName( reader.index, moduleName );
		reader.controller.ciConfigPanel.updateEnableState();
	}
}
