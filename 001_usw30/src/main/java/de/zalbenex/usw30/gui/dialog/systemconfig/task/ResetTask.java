/*
 * Sends a reset command of the given type with a timeout chosen by the caller, holding the shared
 * LOCK. performTask only logs a warning when the reply is missing or shorter than 7 bytes.
 * disconnect fires a CLOSE_SYSTEM event on USW30Frame, removes all carriers and refreshes the GUI
 * enable state, whatever the reset returned.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig.task;

import de.zalbenex.common.java5.utils.HexCodeUtility;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.globalproperties.DemultiplexerCommands;
import de.zalbenex.common.ufocompact.globalproperties.IDemultiplexerProperties;
import de.zalbenex.common.ufocompact.util.schedule.AbstractIPConnectTask;
import de.zalbenex.common.ufocompact.util.schedule.ITask;
import de.zalbenex.common.ufocompact.util.schedule.ITask.Priority;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.gui.GuiEnDisabler;

public class ResetTask extends AbstractIPConnectTask implements ITask{

	private final IDemultiplexerProperties.Reset resetType;
	private final long timeout;
	
	public ResetTask(IDemultiplexerProperties.Reset resetType, long timeout){
		super(Priority.Normal, null,0,null,null);
		this.resetType = resetType;
		this.timeout = timeout;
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

			// Reset command
			byte[] buffer = new byte[5];
			// The target is the fixed value 0xF0, not an address passed in, and byte 4 carries the
			// reset type value.
			buffer[0] = (byte) 0xF0;
			buffer[2] = DemultiplexerCommands.RESET.getCommand();
			buffer[3] = 1;
			buffer[4] = resetType.getValue();

			// The reset type appears in hex in the log. The task neither retries nor reports
			// failure in any other way.
			if ((response = transferData(buffer,timeout)) == null)
				LOGGER.warn("ResetTask.performTask(): No response for reset command (type "
						+ HexCodeUtility.toString(resetType.getValue(), 2, true) + ").");
			else if(response.length < 7)
				LOGGER.warn("ResetTask.performTask(): Invalid response for reset command (type "
						+ HexCodeUtility.toString(resetType.getValue(), 2, true) + "): "
						+ HexCodeUtility.toString(response));
		}
	}
	
	@Override
	public void disconnect() {
		USW30Frame.getInstance().fireSystemEvent(new SystemEvent(SystemEvent.Type.CLOSE_SYSTEM));
		ApplicationAdapter.getInstance().getCarrierCompositionController().removeAllCarriers();
		GuiEnDisabler.getInstance().update();
	}
}
