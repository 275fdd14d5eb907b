/*
 * Hides the system configuration dialog as a scheduled task: connect always reports success,
 * disconnect does nothing, and unless the task was canceled the hide call runs while holding the
 * shared LOCK.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig.task;

import de.zalbenex.common.ufocompact.util.schedule.AbstractIPConnectTask;
import de.zalbenex.common.ufocompact.util.schedule.ITask.Priority;
import de.zalbenex.usw30.gui.dialog.systemconfig.SystemConfigController;

public class CloseDialogTask extends AbstractIPConnectTask {
	
	public CloseDialogTask() {
		super(Priority.Normal, null,0,null,null);
	}
	
	@Override
	public boolean connect() {
		return true;
	}

	@Override
	public void performTask() {
		if (this.canceled) {
			return;
		}
		synchronized (LOCK) {
			SystemConfigController.getInstance().setVisible(false);
		}
	}

	@Override
	public void disconnect() {
	}
}
