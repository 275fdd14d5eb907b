/*
 * Sends a float parameter to the device as a fixed four-byte header, the index, a zero and the
 * value as a 16-bit little-endian integer, then restarts polling.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.usw30.plugins.IPlugin.TransferMode;

/**
 * Schreibt den float-Wert in das Geraet.
 */
final class FloatParamWriter implements Runnable {
	private byte index;
	private float val;
	private UfoCompactControllerUFO392 ufoCompactController;

	FloatParamWriter(final UfoCompactControllerUFO392 controller, final byte index, final float val) {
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
		// The float is truncated toward zero before splitting, so 300.9f is sent as 300, giving
		// the bytes 44, 1. Bits above 16 are dropped.
		this.ufoCompactController.transferData(TransferMode.WRITE, new byte[] { 1, 0, 13,
				4,
				this.index, 0, (byte) (int) this.val, (byte) ((int) this.val >> 8) }, true);

		this.ufoCompactController.startPolling();
	}
}
