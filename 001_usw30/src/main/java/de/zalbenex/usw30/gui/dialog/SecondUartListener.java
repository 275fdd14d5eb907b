/*
 * Action listener for the second-UART button. It wraps the switch in a SwitchToSecondUartTask and
 * passes it to USW30Application.executeRunnable, so switchToUART does not run inside this handler.
 */
package de.zalbenex.usw30.gui.dialog;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SecondUartListener implements ActionListener
{
	/**
	 * Package-private so that SwitchToSecondUartTask can reach the frame.
	 */
	final UartSwitchFrame frame;

	SecondUartListener(UartSwitchFrame frame)
	{
		this.frame = frame;
	}

	public final void actionPerformed(ActionEvent e)
	{
		final Runnable task = new SwitchToSecondUartTask(this);
		USW30Application.getInstance().executeRunnable(task);
	}
}
