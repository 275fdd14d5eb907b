/*
 * Writes a two-byte output symbol rate to the device on a background thread.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class WriteOutputSymbolRateTask implements Runnable {

	private String suffix;
	private byte[] symbolRateBytes;
	private UfoCompactControllerUFO357TP controller;
	
	WriteOutputSymbolRateTask(final UfoCompactControllerUFO357TP controller, final String suffix, final byte[] symbolRateBytes) {
		this.controller = controller;
		this.suffix = suffix;
		this.symbolRateBytes = symbolRateBytes;
	}

	@Override
	public final void run() {
		// Only the first two array entries are sent, in array order. A shorter array throws
		// ArrayIndexOutOfBoundsException.
		final byte[] data = {1, 0, 13, 0x04, controller.getUnit().getParameter("outputSymbolRate" + suffix).getUfoParam(), 0,
				symbolRateBytes[0], symbolRateBytes[1]};
		controller.transferData(TransferMode.WRITE, data, true);
	}
	
}
