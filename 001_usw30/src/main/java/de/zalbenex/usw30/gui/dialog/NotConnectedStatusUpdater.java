/*
 * Sets the status label to " Not connected." when there is no carrier composition controller.
 */
package de.zalbenex.usw30.gui.dialog;

final class NotConnectedStatusUpdater implements Runnable
{
	private UartSwitchFrame frame;

	NotConnectedStatusUpdater(UartSwitchFrame frame)
	{
		this.frame = frame;
	}

	public final void run()
	{
		frame.statusLabel.setText(" Not connected.");
	}
}
