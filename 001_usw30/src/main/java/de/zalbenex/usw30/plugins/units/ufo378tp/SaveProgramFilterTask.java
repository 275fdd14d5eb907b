/*
 * Saves one twin's program filter table and stores all data to values. That twin's controller is
 * re-initialised last, after the save.
 */
package de.zalbenex.usw30.plugins.units.ufo378tp;

final class SaveProgramFilterTask implements Runnable {
	private ProgramFilterButtonListener listener;
	
	SaveProgramFilterTask(ProgramFilterButtonListener listener){
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		listener.controller.saveProgramFilterTable(listener.twin);
		listener.controller.storeAllDataToValues();
		listener.controller.programFilterControllers.get(listener.twin).init();
	}
}
