/*
 * Writes one float parameter to a unit, then calls startPolling on the controller.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class FloatParameterWriter implements Runnable {

	private UfoCompactControllerUFO395 controller;
	private byte ufoAddress, ufoParam;
	private float value;
	
	FloatParameterWriter(UfoCompactControllerUFO395 controller, byte ufoAddress, byte ufoParam, float value) {
		super();
		this.controller = controller;
		this.ufoAddress = ufoAddress;
		this.ufoParam = ufoParam;
		this.value = value;
	}
	
	public final void run() {
		// The value is truncated toward zero to an int and sent low byte first, so 300.7f becomes
		// 300 = 0x12C and is sent as 0x2C, 0x01, 0x00, 0x00.
		controller.transferData(TransferMode.WRITE, new byte[]{ufoAddress, (byte) 0, (byte) 13, (byte) 6, ufoParam, (byte) 0,	(byte)value, (byte)((int)value >> 8), (byte)((int)value >> 16), (byte)((int)value >>> 24)}, true);
		controller.startPolling();
	}
}
