/*
 * Runnable queued by InputFrequencyChangeListener on the thread pool; it calls applyInputFrequency
 * on the controller that listener holds.
 */
package de.zalbenex.usw30.plugins.units;

final class InputFrequencyTask implements Runnable {

	private InputFrequencyChangeListener listener;

	InputFrequencyTask(InputFrequencyChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.applyInputFrequency();
	}
}
