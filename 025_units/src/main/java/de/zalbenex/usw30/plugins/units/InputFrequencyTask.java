/*
 * Runnable that makes the listener's controller send the input frequency for the tab selected at
 * the moment the task runs.
 */
package de.zalbenex.usw30.plugins.units;

final class InputFrequencyTask implements Runnable {

	private InputFrequencyChangeListener listener;

	InputFrequencyTask(InputFrequencyChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.sendInputFrequency(listener.controller.getUnitFrame().getSelectedTabIndex());
	}

}
