/*
 * Handles a failed keep-alive. It logs at debug level and closes the remote connection with the
 * flag set to true. It then refreshes the dialog's connection display to match.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

final class KeepAliveFailedRunnable implements Runnable
{
	private SystemConfigController controller;

	KeepAliveFailedRunnable(SystemConfigController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void run()
	{
		SystemConfigController.LOGGER
				.debug("SystemConfigController.keepAliveFailed(...).run(...)"
						+ ": Closing connection...");
		controller.closeRemoteConnection(true);

		// Anzeige aktualisieren.
		controller.configDialog.updateConnectionState();
	}
}
