/*
 * Saves the PID tables through the controller, then reloads only the controller whose tab prompted
 * the save.
 */
package de.zalbenex.usw30.plugins.units;

final class PidSaveTask implements Runnable {

	private PidListSaveListener listener;
	
	PidSaveTask(final PidListSaveListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.savePidTables();
		listener.pidController.init();
	}
}
