package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.common.sat.SatProgram;
import de.zalbenex.usw30.common.sat.Satellite;

/**
 * Makes search dialog finally visible.
 * 
 */

final class SatSearchShowTask implements Runnable {

    /**
     * Outer task reference.
     */
    private SatSearchInitTask task;

    /**
     * Constructor taking over the references.
     * 
     * @param task Outer task reference.
     */
    SatSearchShowTask(final SatSearchInitTask task) {
	this.task = task;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
	// Make dialog visible
	SatControl.searchController.setVisible(true, task.listener.control.transmissionMode,
		task.listener.control.supportedMediaTypes, task.listener.control.view.getSearchButton());

	// Perform program search selection (if necessary)
	final Satellite newSatellite = SatControl.searchController.getSelectedSatellite();
	// A selection is applied only when both a satellite and a program are returned; if either is
	// null the control stays unchanged.
	final SatProgram newProgram = SatControl.searchController.getSelectedProgram();
	if (newSatellite != null && newProgram != null) {
	    task.listener.control.selectSatelliteAndProgramOrBouquet(newSatellite, newProgram);
	}
    }

}
