/*
 * Sends a seven-byte frame through the controller's transferData in WRITE mode: five fixed bytes,
 * then the two constructor bytes in order.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class WriteBytesTask implements Runnable {

	private byte firstByte;
	private byte secondByte;
	private UfoCompactControllerUFO386TP owner;

	WriteBytesTask(UfoCompactControllerUFO386TP owner, byte firstByte, byte secondByte) {
		this.owner = owner;
		this.firstByte = firstByte;
		this.secondByte = secondByte;
	}

	@Override
	public final void run() {
		// For example, with firstByte 0x12 and secondByte 0x34 the frame ends 0x84, 0x12, 0x34.
		this.owner.transferData(TransferMode.WRITE, new byte[] { (byte) 0x01, (byte) 0x00, (byte) 0xe0, (byte) 0x03,
				(byte) 0x84, this.firstByte, this.secondByte }, true);
	}

}
