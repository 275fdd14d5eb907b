/*
 * Runnable that calls applyModulation on the controller held by its ModulationActionListener.
 */
package de.zalbenex.usw30.plugins.units;

final class ModulationTask implements Runnable {

	private ModulationActionListener listener;

	ModulationTask(ModulationActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.applyModulation();
	}
}
