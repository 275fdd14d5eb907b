/*
 * Writes the message of an exception thrown while reading the UART state to the status label; a
 * null message shows as " Error: null".
 */
package de.zalbenex.usw30.gui.dialog;

final class ExceptionStatusUpdater implements Runnable
{
	private UartSwitchFrame frame;

	private Exception exception;

	ExceptionStatusUpdater(final UartSwitchFrame frame, final Exception exception)
	{
		this.frame = frame;
		this.exception = exception;
	}

	public final void run()
	{
		frame.statusLabel.setText(" Error: " + exception.getMessage());
	}
}
