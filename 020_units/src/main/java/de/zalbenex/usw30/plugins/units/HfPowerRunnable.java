/*
 * Pool task that uploads the output level, which also carries the HF power bit.
 */
package de.zalbenex.usw30.plugins.units;

final class HfPowerRunnable implements Runnable {
	private HfPowerActionListener listener;
	
	HfPowerRunnable(HfPowerActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
	    listener.controller.uploadOutputLevel();
	}
}
