/*
 * Sends one ten-byte WRITE frame: address, a zero byte, 0x0D, 0x06, paramId, a zero byte, then
 * `values[0]` to `values[3]` in order. `values` needs at least four entries; any beyond the fourth
 * are ignored, and the reply from `transferData` is discarded.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin;

/**
 * Schreibt einen Vier-Byte-Wert an die Unit.
 */
final class WriteFourByteValueTask
	implements Runnable
{
	private UfoCompactControllerUFO394 controller;
	private byte address;
	private byte paramId;
	private byte[] values;

	WriteFourByteValueTask( UfoCompactControllerUFO394 controller, byte address, byte paramId, byte[] values )
	{
		this.controller = controller;
		this.address    = address;
		this.paramId    = paramId;
		this.values     = values;
	}
	

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		controller.transferData( IPlugin.TransferMode.WRITE, new byte[] { address , (byte)0x00, (byte)0x0D, (byte)0x06, paramId, (byte)0x00, values[0], values[1], values[2], values[3] }, true );
	}
}
