/*
 * Sends an int parameter to the device as a fixed four-byte header, the index, a zero and the low
 * 16 bits of the value, low byte first. No polling restart follows.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Schreibt den int-Wert in das Geraet.
 */
final class IntParamWriter implements Runnable {
	private byte index;
	private int val;
	private UfoCompactControllerUFO392 ufoCompactController;

	IntParamWriter(final UfoCompactControllerUFO392 controller, final byte index, final int val) {
		super();
		this.ufoCompactController = controller;
		this.index = index;
		this.val = val;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
    public final void run() {
		// Worked example: 300 is 0x012C, so the bytes are 44 and 1, while -1 becomes 0xFF, 0xFF.
		this.ufoCompactController.transferData(TransferMode.WRITE, new byte[] { 1, 0, 13,
				4,
				this.index, 0, (byte) this.val, (byte) (this.val >> 8) }, true);
	}
}
