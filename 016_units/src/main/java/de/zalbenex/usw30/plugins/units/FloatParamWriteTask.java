/*
 * Writes one float parameter to the unit as a WRITE transfer and restarts polling afterwards if
 * restartPolling is set, even when the transfer throws.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class FloatParamWriteTask implements Runnable
{
	
	private byte address;
	
	private byte param;
	
	private float value;
	
	private boolean restartPolling;
	
	private UfoCompactControllerUFO313 controller;

	
	
	FloatParamWriteTask (final UfoCompactControllerUFO313 controller, final byte address, final byte param, final float value, final boolean restartPolling)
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
			// The float is narrowed to int, so the fraction is dropped, and sent least significant
			// byte first: 1000.7 becomes 1000, sent as E8 03 00 00.
			this.controller.transferData
			(
				  TransferMode.WRITE
				, new byte[] { address, 0, 13, 6, param, 0
					, (byte)value,         (byte)(((int)value) >> 8)
					, (byte)(((int)value) >> 16), (byte)(((int)value) >>> 24) }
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
