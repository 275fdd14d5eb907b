/*
 * Saves the program filter table, stores all data to values, then reinitializes the filter
 * controller, strictly in that order.
 */
package de.zalbenex.usw30.plugins.units;

final class ProgramFilterSaveTask implements Runnable
{
	ProgramFilterSaveTask(ProgramFilterButtonListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.controller.saveProgramFilterTable();
		listener.controller.storeAllDataToValues();
		listener.controller.programFilterController.init();
	}
	
	private ProgramFilterButtonListener listener;
}
