package de.zalbenex.usw30.plugins.units;

/**
 * Runs applyModulation on a pool thread through the listener's controller.
 */
final class CoderateTask implements Runnable {

	private CoderateActionListener listener;

	CoderateTask(CoderateActionListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.applyModulation();
	}
}
