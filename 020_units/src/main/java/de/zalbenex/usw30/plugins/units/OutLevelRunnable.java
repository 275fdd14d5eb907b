/*
 * Pool task that sends the output level and HF power byte to the unit.
 */
package de.zalbenex.usw30.plugins.units;

final class OutLevelRunnable implements Runnable {
	private OutLevelActionListener listener;

	OutLevelRunnable(OutLevelActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.uploadOutputLevel();
	}
}
