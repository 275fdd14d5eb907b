/*
 * Runs on the shared pool for button 0 of PidListButtonListener: it saves the pid tables, then
 * re-initialises that pid list controller.
 */
package de.zalbenex.usw30.plugins.units.ufo378tp;

final class InitPidListTask implements Runnable {
	private PidListButtonListener listener;
	
	InitPidListTask(PidListButtonListener listener){
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		listener.controller.savePidTables();
		listener.pidListController.init();
	}
}
