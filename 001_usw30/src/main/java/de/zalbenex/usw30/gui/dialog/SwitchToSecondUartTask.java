/*
 * Calls switchToUART with address 0xf2, the value that UartStateLoader maps to the second button.
 */
package de.zalbenex.usw30.gui.dialog;

final class SwitchToSecondUartTask implements Runnable
{
	private SecondUartListener owner;

	SwitchToSecondUartTask(SecondUartListener secondUartListener)
	{
		owner = secondUartListener;
	}

	public final void run()
	{
		owner.frame.switchToUART((byte) 0xf2);
	}
}
