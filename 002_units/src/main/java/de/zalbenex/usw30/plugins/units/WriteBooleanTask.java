/*
 * Writes a six-byte frame through the controller's transferData in WRITE mode.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

final class WriteBooleanTask implements Runnable {

	private UfoCompactControllerUFO386TP owner;
	private boolean flag;

	WriteBooleanTask(UfoCompactControllerUFO386TP owner, boolean flag) {
		this.owner = owner;
		this.flag = flag;
	}

	@Override
	public final void run() {
		// The first five bytes are fixed; only the last one varies, and it is 0x01 when flag is
		// true and 0x00 when flag is false.
		this.owner.transferData(TransferMode.WRITE,
				new byte[] { (byte) 0x01, (byte) 0x00, (byte) 0xe0, (byte) 0x02, (byte) 0x9b, flag ? (byte) 0x01
						: (byte) 0x00 }, true);
	}

}
