/*
 * Sets the status label to " Not connected." when the carrier controller list is null or empty.
 */
package de.zalbenex.usw30.gui.dialog;

final class NoControllerStatusUpdater implements Runnable
{
	private UartSwitchFrame frame;

	NoControllerStatusUpdater(UartSwitchFrame frame)
	{
		this.frame = frame;
	}

	public final void run()
	{
		frame.statusLabel.setText(" Not connected.");
	}
}
