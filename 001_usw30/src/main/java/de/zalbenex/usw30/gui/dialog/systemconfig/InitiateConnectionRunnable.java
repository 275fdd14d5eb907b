/*
 * Connects after a confirmed connection sheet. It pauses 1.5 seconds, asks the controller to open
 * the remote connection, and then stops the main frame's wait cursor. It then marks the
 * configuration as unchanged and refreshes the dialog's connection state.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.common.SaveController;

final class InitiateConnectionRunnable implements Runnable
{
	private ConnectionDialogButtonListener owner;

	InitiateConnectionRunnable(ConnectionDialogButtonListener parent)
	{
		this.owner = parent;
	}

	@Override
	public final void run()
	{
		try
		{
			// Kurz warten...
			Thread.sleep(1500);
		}
		catch (InterruptedException e)
		{
		}
		// An interrupt during the pause is swallowed, so the connection attempt then starts early
		// instead of aborting.
		owner.controller.initiateRemoteConnection();
		// Warte-Cursor der USW30-GUI beenden.
		CursorToolKit.stopWaitCursor(USW30Frame.getInstance()
				.getRootPane());
		// Konfiguration gilt jetzt als unveraendert.
		SaveController.getInstance().setIsDirty(false);
		// GUI-Elemente entsprechend aktualisieren.
		owner.controller.configDialog.updateConnectionState();
	}
}
