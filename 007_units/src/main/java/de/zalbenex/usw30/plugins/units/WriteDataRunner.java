/*
 * Writes data to the device as a ten-byte frame. The frame is a fixed four-byte header, verInByte,
 * a zero and the first four bytes of the buffer.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Schreibt Daten in das Geraet.
 */
final class WriteDataRunner implements Runnable {
	private byte verInByte;
	private byte[] buffer;
	private UfoCompactControllerUFO392 ufoCompactController;

	WriteDataRunner(final UfoCompactControllerUFO392 controller, final byte verInByte, final byte[] buffer) {
		super();
		this.ufoCompactController = controller;
		this.verInByte = verInByte;
		this.buffer = buffer;
	}

	@Override
	public final void run() {
		// The buffer needs at least four bytes, or indexing throws. Any bytes after index 3 are
		// not sent.
		final byte[] outBuf = new byte[] { 1, 0, 13, 6,
				this.verInByte,
				0, this.buffer[0], this.buffer[1], this.buffer[2], this.buffer[3] };
		this.ufoCompactController.transferData(TransferMode.WRITE, outBuf, true);
	}
}
