/*
 * Shows a reply that failed switchToUART's header checks as hex after " Error: Invalid response:",
 * the same text that InvalidResponseStatusUpdater produces.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.java5.utils.HexCodeUtility;

final class SwitchInvalidResponseUpdater implements Runnable
{

	private UartSwitchFrame frame;

	private byte[] response;

	SwitchInvalidResponseUpdater(UartSwitchFrame frame, final byte[] response)
	{
		this.frame = frame;
		this.response = response;
	}

	public final void run()
	{
		frame.statusLabel.setText(" Error: Invalid response: " + HexCodeUtility.toString(response));
	}
}
