/*
 * Runs on the thread pool after the close prompt's first button. It saves each dirty program
 * filter table, then reloads all four table controllers. It stores all data to values and resumes
 * the pending close with the tab index and listener kept since the prompt.
 */
package de.zalbenex.usw30.plugins.units;

final class ApplyAllTask implements Runnable {

	private ConfirmDialogListener listener;
	
	ApplyAllTask(final ConfirmDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		if (listener.controller.programFilterControllers[0].isDirty()) {
			listener.controller.saveProgramFilterTable(true);
		}
		if (listener.controller.programFilterControllers[1].isDirty()) {
			listener.controller.saveProgramFilterTable(false);
		}
		// savePidTables covers both PID lists, so it is called once when either list is dirty.
		if (listener.controller.pidListControllers[0].isDirty() || listener.controller.pidListControllers[1].isDirty()) {
			listener.controller.savePidTables();
		}
		// refresh values
		listener.controller.programFilterControllers[0].init();
		listener.controller.programFilterControllers[1].init();
		listener.controller.pidListControllers[0].init();
		listener.controller.pidListControllers[1].init();
		listener.controller.storeAllDataToValues();
		listener.controller.actionCloseButton(listener.tabIndex, listener.nextListener);
	}
}
