/*
 * Sets the status label to " Not connected." when the first carrier controller has no UFX
 * connection.
 */
package de.zalbenex.usw30.gui.dialog;

final class NoUfxConnectionStatusUpdater implements Runnable
{
	private UartSwitchFrame frame;

	NoUfxConnectionStatusUpdater(UartSwitchFrame frame)
	{
		this.frame = frame;
	}

	public final void run()
	{
		frame.statusLabel.setText(" Not connected.");
	}
}
