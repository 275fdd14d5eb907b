package de.zalbenex.usw30.plugins.units;

/**
 * Runs applyInputFrequency on a pool thread, not the event thread.
 */
final class QamModeTask implements Runnable {

	private QamModeChangeListener listener;

	QamModeTask(QamModeChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.applyInputFrequency();
	}
}
