package de.zalbenex.usw30.addons.nit.wizard;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens for selection changes and updates the states of the panel's
 * controls.
 */
final class TableSelectionListener implements ListSelectionListener {

	/**
	 * The page controller
	 */
	private NITWizardPage5Controller controller;

	/**
	 * Constructor
	 * 
	 * @param controller
	 *        the controller
	 */
	TableSelectionListener(final NITWizardPage5Controller controller) {
		this.controller = controller;
	}

	/*--------------------------------------------------------------------------*/

	/**
	 * Updates the controls states.
	 */
	public final void valueChanged(final ListSelectionEvent event) {
		// This fires for each step while a selection is still adjusting, and every event refreshes
		// the panel's control states.
		controller.panel.updateEnableState();
	}
}
