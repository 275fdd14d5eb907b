/*
 * Writes one int parameter to the unit as a WRITE transfer, restarting polling in finally when
 * restartPolling is set.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class IntParamWriteTask implements Runnable
{
	
	private byte address;
	
	private byte param;
	
	private int value;
	
	private boolean restartPolling;
	
	private UfoCompactControllerUFO313 controller;

	
	
	IntParamWriteTask (final UfoCompactControllerUFO313 controller, final byte address, final byte param, final int value, final boolean restartPolling)
	{
		this.controller = controller;
		this.address = address;
		this.param = param;
		this.value = value;
		this.restartPolling = restartPolling;
	}
	
	
		
	@Override
	public final void run()
	{
		try
		{
			// The value follows the fixed header bytes, least significant byte first: 0x12345678
			// is sent as 78 56 34 12, and -1 as FF FF FF FF.
			this.controller.transferData
			(
				  TransferMode.WRITE
				, new byte[] { address, 0, 13, 6, param, 0
					, (byte)value,         (byte)(value >> 8)
					, (byte)( value >> 16), (byte)( value >>> 24) }
				, true
			);
		}
		finally
		{
			if (this.restartPolling == true)
			{
				this.controller.startPolling();
			}
		}
	}
	
}
