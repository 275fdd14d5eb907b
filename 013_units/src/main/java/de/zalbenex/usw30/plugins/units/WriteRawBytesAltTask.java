package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class WriteRawBytesAltTask implements Runnable {

	private byte[] data;
	private UfoCompactControllerUFO357TP controller;
	
	WriteRawBytesAltTask(final UfoCompactControllerUFO357TP controller, final byte[] data) {
		this.controller = controller;
		this.data = data;
	}

	@Override
	public final void run() {
		// Sends the caller's bytes unchanged, so the array must already hold the whole message.
		controller.transferData(TransferMode.WRITE, data, true);
	}
	
}
