/*
 * Writes a four-byte output frequency to the device on a background thread.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class WriteOutputFrequencyTask implements Runnable {

	private String suffix;
	private byte[] frequencyBytes;
	private UfoCompactControllerUFO357TP controller;
	
	WriteOutputFrequencyTask(final UfoCompactControllerUFO357TP controller, final String suffix, final byte[] frequencyBytes) {
		this.controller = controller;
		this.suffix = suffix;
		this.frequencyBytes = frequencyBytes;
	}

	@Override
	public final void run() {
		// The bytes go out in array order, index 0 first, the reverse of WriteInputFrequencyTask.
		// An array shorter than four throws ArrayIndexOutOfBoundsException.
		final byte[] data = {1, 0, 13, 6, controller.getUnit().getParameter("outputFrequency" + suffix).getUfoParam(), 0,
				frequencyBytes[0], frequencyBytes[1], frequencyBytes[2], frequencyBytes[3]};
		controller.transferData(TransferMode.WRITE, data, true);
	}
	
}
