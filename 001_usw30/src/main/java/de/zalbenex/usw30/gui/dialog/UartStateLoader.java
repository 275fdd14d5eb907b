/*
 * Runs each time UartSwitchFrame is shown. Under a wait cursor it reads the current UART address,
 * then enables and selects the matching button. It then attaches fresh listeners, which
 * UartSwitchFrame.setVisible(false) removes again.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.application.USW30Frame;

final class UartStateLoader implements Runnable
{

	private UartSwitchFrame frame;

	UartStateLoader(UartSwitchFrame frame)
	{
		this.frame = frame;
	}

	public final void run()
	{
		CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());

		final byte address = frame.getSelectedUART();
		if (address == (byte) 0xf1)
		{
			frame.firstUartButton.setEnabled(true);
			frame.secondUartButton.setEnabled(true);
			frame.firstUartButton.setSelected(true);
		}
		else if (address == (byte) 0xf2)
		{
			frame.firstUartButton.setEnabled(true);
			frame.secondUartButton.setEnabled(true);
			frame.secondUartButton.setSelected(true);
		}
		else
		{
			// getSelectedUART returns 0x00 on every failure, which ends up here and disables both
			// buttons; the group's previous selection is left unchanged.
			frame.firstUartButton.setEnabled(false);
			frame.secondUartButton.setEnabled(false);
		}

		frame.firstUartListener = new UartSwitchListener(frame);
		frame.firstUartButton.addActionListener(frame.firstUartListener);

		frame.secondUartListener = new SecondUartListener(frame);
		frame.secondUartButton.addActionListener(frame.secondUartListener);

		CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
	}
}
