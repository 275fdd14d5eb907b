/*
 * Runs the controller's input-frequency handler on a pool thread; InputFreqChangeListener creates
 * one task for each change event.
 */
package de.zalbenex.usw30.plugins.units;

final class InputFreqTask implements Runnable {
	private InputFreqChangeListener listener;

	/*
	 * Speichert die Listener Referenz
	 */
	InputFreqTask(final InputFreqChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.controller.handleInputFreqEvent();
	}
}
