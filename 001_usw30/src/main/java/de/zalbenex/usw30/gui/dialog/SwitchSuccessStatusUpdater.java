/*
 * Shows " Success." as the final status once switchToUART accepts the device's reply.
 */
package de.zalbenex.usw30.gui.dialog;

final class SwitchSuccessStatusUpdater implements Runnable
{

	private UartSwitchFrame frame;

	SwitchSuccessStatusUpdater(UartSwitchFrame frame)
	{
		this.frame = frame;
	}

	public final void run()
	{
		frame.statusLabel.setText(" Success.");
	}
}
