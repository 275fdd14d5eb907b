package de.zalbenex.usw30.gui.controller;

import de.zalbenex.common.swing.base.InvocationUtility;

/**
 * Performs ressource heavy initialization for search program related objects when a user presses
 * the search button for the first time.
 * 
 */

final class SatSearchInitTask implements Runnable {

    /**
     * SatSearch ActionListener as reference to our outer class.
     */
    final SatSearchActionListener listener;

    /**
     * Constructor that only sets up the references.
     * 
     * @param listener SatSearch ActionListener as reference to our outer class.
     */
    SatSearchInitTask(final SatSearchActionListener listener) {
	this.listener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
	// Lazy initialization for search controller
	synchronized (SatControl.class) {
	    // The lock keeps two presses from each creating a controller; it is created once and
	    // reused on later presses.
	    if (SatControl.searchController == null) {
		SatControl.searchController = new SearchProgramBouquetController();
	    }
	}

	// Make dialog visible
	final SatSearchShowTask task = new SatSearchShowTask(this);
	// Showing the dialog is queued only after the controller exists, so the show task finds
	// searchController already set.
	InvocationUtility.invokeASAP(task);
    }

}
