/*
 * Shows the message of an exception thrown while sending a UART switch; a null message reads "
 * Error: null".
 */
package de.zalbenex.usw30.gui.dialog;

final class SwitchErrorStatusUpdater implements Runnable
{

	private UartSwitchFrame frame;

	private Exception exception;

	SwitchErrorStatusUpdater(UartSwitchFrame frame, final Exception e)
	{
		this.frame = frame;
		this.exception = e;
	}

	public final void run()
	{
		frame.statusLabel.setText(" Error: " + exception.getMessage());
	}
}
