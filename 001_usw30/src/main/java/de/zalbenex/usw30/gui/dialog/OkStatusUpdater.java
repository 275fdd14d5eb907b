/*
 * Sets the status label to " OK" after getSelectedUART accepted the device's reply.
 */
package de.zalbenex.usw30.gui.dialog;

final class OkStatusUpdater implements Runnable
{
	private UartSwitchFrame frame;

	OkStatusUpdater(UartSwitchFrame frame)
	{
		this.frame = frame;
	}

	public final void run()
	{
		frame.statusLabel.setText(" OK");
	}
}
