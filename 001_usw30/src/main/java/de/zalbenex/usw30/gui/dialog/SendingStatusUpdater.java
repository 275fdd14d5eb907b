/*
 * Shows " Sending command..." in the status label when switchToUART starts.
 */
package de.zalbenex.usw30.gui.dialog;

final class SendingStatusUpdater implements Runnable
{

	private UartSwitchFrame frame;

	SendingStatusUpdater(UartSwitchFrame frame)
	{
		this.frame = frame;
	}

	public final void run()
	{
		frame.statusLabel.setText(" Sending command...");
	}
}
