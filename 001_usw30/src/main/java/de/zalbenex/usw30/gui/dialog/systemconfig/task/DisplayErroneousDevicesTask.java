/*
 * Asks SystemConfigController to show the devices that were flagged as erroneous, for example by
 * QueryDemultiplexerTask. It runs as a task with no connection work: connect always succeeds,
 * disconnect is empty, and a canceled task skips the call, which otherwise runs while holding the
 * shared LOCK.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig.task;

import de.zalbenex.common.ufocompact.util.schedule.AbstractIPConnectTask;
import de.zalbenex.common.ufocompact.util.schedule.ITask;
import de.zalbenex.common.ufocompact.util.schedule.ITask.Priority;
import de.zalbenex.usw30.gui.dialog.systemconfig.SystemConfigController;

public class DisplayErroneousDevicesTask extends AbstractIPConnectTask implements ITask{
	
	public DisplayErroneousDevicesTask(){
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
			SystemConfigController.getInstance().displayErroneousDevices();
		}
	}

	@Override
	public void disconnect() {
	}
}
