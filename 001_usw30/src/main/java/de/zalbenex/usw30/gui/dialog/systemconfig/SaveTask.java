/*
 * Carries out the save chosen in SaveButtonListener. It asks the controller for a save task while
 * a wait cursor is shown. If none comes back, it reports failure to the listener. Otherwise it
 * passes the task, the listener and the hide flag on to SystemConfigController.runSaveTask.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.ufocompact.util.schedule.ITask;
import de.zalbenex.usw30.application.USW30Frame;

final class SaveTask implements Runnable {
	private SaveButtonListener	owner;

	/**
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
		ITask task;
		try {
			task =owner.controller.createSaveTask();
		} finally {
			CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
		}
		// Even on failure, the dialog is hidden if requested, and the listener still gets
		// dataSaved(false).
		if (task == null) { // operation failed
			if (owner.hideOnFinish) {
				owner.controller.setVisible(false);
			}

			owner.listener.dataSaved(false);
			return;
		}

		// operation was OK so far...
		SystemConfigController.runSaveTask(owner.controller, owner.listener, task, owner.hideOnFinish);
	}

	/**
	 * Creates a new instance of <code>SaveTask</code>.
	 */
	SaveTask(SaveButtonListener owner) {
		this.owner =owner;
	}

}
// de.zalbenex.usw30.gui.dialog.systemconfig.SaveTask
