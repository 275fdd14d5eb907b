/*
 * Runs button 0 of UnitButtonListener as a pool task. It saves the program filter tables, and
 * saves the pid tables only when removeFrameListeners returns true. It then re-initialises both
 * controller kinds and stores all values. continueClose is called last, after every save step has
 * returned.
 */
package de.zalbenex.usw30.plugins.units.ufo378tp;

final class ApplyChangesTask implements Runnable {
	private UnitButtonListener handler;
	
	ApplyChangesTask(UnitButtonListener handler){
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		handler.controller.saveProgramFilterTables();
		if (handler.controller.removeFrameListeners()) {
			handler.controller.savePidTables();
		}
		handler.controller.initProgramFilterControllers();
		handler.controller.initPidListControllers();
		handler.controller.storeAllDataToValues();
		handler.controller.continueClose(handler.index, handler.listener);
	}
}
