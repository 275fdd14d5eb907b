/*
 * Switches on the LED of one demultiplexer with SELECT_LED value 1. If the device answers, it
 * queues an IdentifyOffTask for the same address so the LED is switched off again later; the
 * request runs under the shared LOCK and is skipped if the task was canceled.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig.task;

import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.util.schedule.AbstractIPConnectTask;
import de.zalbenex.common.ufocompact.util.schedule.ITask;
import de.zalbenex.common.ufocompact.util.schedule.ITask.Priority;

public class IdentifyOnTask extends AbstractIPConnectTask implements ITask{

	private final byte address;
	
	public IdentifyOnTask(byte address){
		super(Priority.Normal, null,0,null,null);
		this.address = address; 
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
			byte[] response = null;
			
			byte[] buffer = new byte[5];
			buffer[0] = address;
			buffer[2] = DemultiplexerCommands.SELECT_LED.getCommand();
			buffer[3] = 1;
			buffer[4] = 1;
			
			// A reply of at least 6 bytes counts as success. The off task is then queued with a
			// delay of 10000 and its wait cursor flag cleared; on failure the error is only logged
			// and nothing is scheduled.
			if ((response = transferData(buffer,700)) != null
					&& response.length >= 6) {
				IdentifyOffTask task = new IdentifyOffTask(address);
				task.setUseWaitCursor(false);
				scheduler.queueTaskAfter(task,
						10000);
			} else {
				LOGGER.error("IdentifyOnTask.performTask(): SWITCH LED ON was not successful.");
			}
		}
	}
	
	@Override
	public void disconnect() {
	}
	
}
