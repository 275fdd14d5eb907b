/*
 * Sends SELECT_LED with value 0 to one demultiplexer address, which switches off the LED that
 * IdentifyOnTask turned on and for which it queues this task. It runs at High priority, does
 * nothing once canceled, and holds the shared LOCK for its single request.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig.task;

import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.util.schedule.AbstractIPConnectTask;
import de.zalbenex.common.ufocompact.util.schedule.ITask;
import de.zalbenex.common.ufocompact.util.schedule.ITask.Priority;

public class IdentifyOffTask extends AbstractIPConnectTask implements ITask{

	private final byte address;
	
	public IdentifyOffTask(byte address){
		super(Priority.High, null,0,null,null);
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
			buffer[4] = 0;
			
			// Only a missing reply or one shorter than 6 bytes counts as failure. The content is
			// not inspected, and a failure is just logged.
			if ((response = transferData(buffer, 700)) == null
					|| response.length < 6) {
				LOGGER.error("IdentifyOffTask.performTask(): SWITCH LED OFF was not successful.");
			}
		}
	}
	
	@Override
	public void disconnect() {
	}
	
}
