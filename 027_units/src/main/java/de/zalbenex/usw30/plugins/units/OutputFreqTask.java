package de.zalbenex.usw30.plugins.units;

/**
 * Verarbeitet eine Aenderung der Ausgangsfrequenz.
 */
final class OutputFreqTask implements Runnable {

	private OutputFreqChangeListener listener;

	/*
	 * Speichert die Listener Referenz
	 */
	OutputFreqTask(final OutputFreqChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Each change event creates a new task that calls the output handler.
		listener.controller.handleOutputFreqEvent();
	}
}
