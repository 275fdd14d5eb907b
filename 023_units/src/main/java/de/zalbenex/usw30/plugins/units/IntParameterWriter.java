/*
 * Writes one int parameter to a unit as ten bytes (address, 0, 13, 6, parameter, 0, then the four
 * value bytes), and calls startPolling only after transferData returns.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class IntParameterWriter implements Runnable {

	private UfoCompactControllerUFO395 controller;
	private byte ufoAddress, ufoParam;
	private int value;
	
	IntParameterWriter(UfoCompactControllerUFO395 controller, byte ufoAddress, byte ufoParam, int value) {
		super();
		this.controller = controller;
		this.ufoAddress = ufoAddress;
		this.ufoParam = ufoParam;
		this.value = value;
	}
	
	/**
	 * Negative values go out in two's complement, so -2 sends 0xFE, 0xFF, 0xFF, 0xFF.
	 */
	public final void run() {
		// The value is sent low byte first, so 0x12345678 sends 0x78, 0x56, 0x34, 0x12.
		controller.transferData(TransferMode.WRITE, new byte[]{ufoAddress, (byte) 0, (byte) 13, (byte) 6, ufoParam, (byte) 0,	(byte)value, (byte)(value >> 8), (byte)(value >> 16), (byte)(value >>> 24)}, true);
		controller.startPolling();
	}
}
