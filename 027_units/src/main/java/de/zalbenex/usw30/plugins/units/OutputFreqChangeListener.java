package de.zalbenex.usw30.plugins.units;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lauscher auf Output-FAEnderung
 */
final class OutputFreqChangeListener implements ChangeListener {
	
	final UfoCompactControllerUFO320 controller;

	/*
	 * Speichert die Controller Referenz
	 */
	OutputFreqChangeListener(final UfoCompactControllerUFO320 controller) {
		this.controller = controller;
	}

	/**
	 * Wird bei Aenderung der Ausgangsfrequenz aufgerufen und startet
	 * die Verarbeitung im Thread-Pool.
	 */		
	@Override
	public final void stateChanged(ChangeEvent changeEvent) {
		// Runs in the thread pool; the output handler checks the connection itself and may stop
		// early.
		AbstractUfoCompactControllerBase.THREAD_POOL.execute(new OutputFreqTask(this));
	}
}
