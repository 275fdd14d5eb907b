/*
 * Pool task from SatListActionListener that runs applySatList on the controller that listener
 * holds.
 */
package de.zalbenex.usw30.plugins.units;

final class SatListTask implements Runnable {

	private SatListActionListener listener;

	SatListTask(SatListActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.applySatList();
	}
}
