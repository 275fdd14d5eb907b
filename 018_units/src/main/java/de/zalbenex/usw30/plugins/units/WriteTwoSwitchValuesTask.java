/*
 * Sends the same seven-byte WRITE frame twice, first with leading byte 0x02 and then with 0x01.
 * The field named `address` fills the fifth byte, the position the other write tasks use for the
 * parameter id. `value` is narrowed to a byte, so 300 becomes 44. The first reply is not checked
 * before the second write.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

/**
 * Schreibt denselben Wert an die Adressen 2 und 1.
 */
final class WriteTwoSwitchValuesTask
	implements Runnable
{
	private UfoCompactControllerUFO394 controller;
	private byte address;
	private int value;

	WriteTwoSwitchValuesTask( UfoCompactControllerUFO394 controller, byte address, int value )
	{
		this.controller = controller;
		this.address    = address;
		this.value      = value;
	}
	

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		controller.transferData( IPlugin.TransferMode.WRITE, new byte[] { 0x02, (byte)0x00, (byte)0x0D, (byte)0x03, address, (byte)0x00, (byte)value }, true );
		controller.transferData( IPlugin.TransferMode.WRITE, new byte[] { 0x01, (byte)0x00, (byte)0x0D, (byte)0x03, address, (byte)0x00, (byte)value}, true );
	}
}
