/*
 * Shows a reply rejected by getSelectedUART in the status label as hex from HexCodeUtility, after
 * the " Error: Invalid response:" prefix.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.java5.utils.HexCodeUtility;

final class InvalidResponseStatusUpdater implements Runnable
{
	private byte[] response;

	private UartSwitchFrame frame;

	InvalidResponseStatusUpdater(UartSwitchFrame frame, final byte[] response)
	{
		this.frame = frame;
		this.response = response;
	}

	public final void run()
	{
		frame.statusLabel.setText(" Error: Invalid response: " + HexCodeUtility.toString(response));
	}
}
