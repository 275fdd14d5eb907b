/*
 * Writes a four-byte input frequency to the device on a background thread.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class WriteInputFrequencyTask implements Runnable {

	private String suffix;
	private byte[] frequencyBytes;
	private UfoCompactControllerUFO357TP controller;
	
	WriteInputFrequencyTask(final UfoCompactControllerUFO357TP controller, final String suffix, final byte[] frequencyBytes) {
		this.controller = controller;
		this.suffix = suffix;
		this.frequencyBytes = frequencyBytes;
	}

	@Override
	public final void run() {
		// The bytes go out from index 3 down to 0, the reverse of WriteOutputFrequencyTask. An
		// array shorter than four throws ArrayIndexOutOfBoundsException.
		final byte[] data = {1, 0, 13, 6, controller.getUnit().getParameter("inputFrequency" + suffix).getUfoParam(), 0,
				frequencyBytes[3], frequencyBytes[2], frequencyBytes[1], frequencyBytes[0]};
		controller.transferData(TransferMode.WRITE, data, true);
	}
	
}
