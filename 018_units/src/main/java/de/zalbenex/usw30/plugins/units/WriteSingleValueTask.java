/*
 * Sends one seven-byte WRITE frame: address, a zero byte, 0x0D, 0x03, paramId, a zero byte and the
 * value. It matches the four-byte task's layout except for the fourth byte and the single value
 * byte, and the reply from `transferData` is discarded.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

/**
 * Schreibt einen Ein-Byte-Wert an die Unit.
 */
final class WriteSingleValueTask
	implements Runnable
{
	private UfoCompactControllerUFO394 controller;
	private byte address;
	private byte paramId;
	private byte value;

	WriteSingleValueTask( UfoCompactControllerUFO394 controller, byte address, byte paramId, byte value )
	{
		this.controller = controller;
		this.address    = address;
		this.paramId    = paramId;
		this.value      = value;
	}
	

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		controller.transferData( IPlugin.TransferMode.WRITE, new byte[] { address , (byte)0x00, (byte)0x0D, (byte)0x03, paramId, (byte)0x00, value }, true );
	}
}
