/*
 * Writes a one-byte input bandwidth to the device on a background thread.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class WriteInputBandWidthTask implements Runnable {

	private String suffix;
	private byte bandWidth;
	private UfoCompactControllerUFO357TP controller;
	
	WriteInputBandWidthTask(final UfoCompactControllerUFO357TP controller, final String suffix, final byte bandWidth) {
		this.controller = controller;
		this.suffix = suffix;
		this.bandWidth = bandWidth;
	}

	@Override
	public final void run() {
		// The message is fixed leading bytes, the ufo param byte of "inputBandWidth" plus suffix,
		// a zero byte, then the bandwidth.
		final byte[] data = {1, 0, 13, 3, controller.getUnit().getParameter("inputBandWidth" + suffix).getUfoParam(), 0, bandWidth};
		controller.transferData(TransferMode.WRITE, data, true);
	}
	
}
