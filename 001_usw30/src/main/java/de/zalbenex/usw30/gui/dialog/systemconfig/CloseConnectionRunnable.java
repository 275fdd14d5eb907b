/*
 * Closes the system through the controller's static closeSystem helper, reaching the controller
 * through the owning connection-dialog button listener; it runs when the connection is declined.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

final class CloseConnectionRunnable implements Runnable
{
	private ConnectionDialogButtonListener owner;

	CloseConnectionRunnable(ConnectionDialogButtonListener parent)
	{
		this.owner = parent;
	}

	@Override
	public final void run()
	{
		SystemConfigController.closeSystem(owner.controller);
	}
}
