/*
 * Saves one program filter table for the listener's twin flag and stores all data to values. It
 * then reloads only that tab's filter controller.
 */
package de.zalbenex.usw30.plugins.units;

final class ProgramFilterSaveTask implements Runnable {

	private ProgramFilterSaveListener listener;
	
	ProgramFilterSaveTask(final ProgramFilterSaveListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.saveProgramFilterTable(listener.isTwinA);
		// refresh values
		listener.controller.storeAllDataToValues();
		listener.controller.programFilterControllers[listener.tabIndex].init();
	}
}
