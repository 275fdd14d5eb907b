package de.zalbenex.usw30.plugins.units;

/**
 * Runs applySatList on a pool thread, not the event thread.
 */
final class ModulationTask implements Runnable {

	private ModulationActionListener listener;

	ModulationTask(ModulationActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.applySatList();
	}
}
