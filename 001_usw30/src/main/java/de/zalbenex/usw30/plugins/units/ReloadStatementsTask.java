/*
 * Discards unsaved changes after a button dialog. It quiets the parameter reset threads, rereads
 * the device through the unit's reload statements when connected, stops the wait cursor, clears
 * the modified state and hides the port frame. Finally it forwards the button index to the
 * dispatcher's listener.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.comm.DataStatement;
import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

import java.util.Collection;

/**
 * Internal Custom Runnable class for non-interactive execution context
 */
final class ReloadStatementsTask implements Runnable {

	private int buttonIndex;
	private ButtonPressDispatcher context;

	ReloadStatementsTask(ButtonPressDispatcher context, int buttonIndex) {
		this.context = context;
		this.buttonIndex = buttonIndex;
	}

	@Override
	public final void run() {
		synchronized (context.controller.writerThreads) {
			if (!context.controller.writerThreads.isEmpty()) {
				for (ParameterResetThread resetThread : context.controller.writerThreads.values()) {
					resetThread.resetTimer(true);
				}
			}
		}
		if (context.controller.portController.getControlPanel().isConnected()) {
			final Collection<DataStatement> reloadStatements = context.controller.getReloadStatements();
			if (reloadStatements != null) {
				// Unlike ReloadAllDataTask, each statement goes through the controller's
				// transferData in READ mode rather than straight to the communication manager, and
				// no communication lock is taken here.
				for (DataStatement statement : reloadStatements) {
					context.controller.transferData(TransferMode.READ, statement.getData(), statement
							.getTimeout(), statement.getBytes2Receive(), true);
				}
			}
		}

		CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());

		context.controller.setChannelUnitModified(false);
		context.controller.hidePortFrame(true);

		if (context.listener != null) {
			context.listener.buttonPressed(this.buttonIndex);
		}
	}
}
