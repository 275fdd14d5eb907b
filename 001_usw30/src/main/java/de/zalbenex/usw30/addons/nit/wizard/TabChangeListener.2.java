package de.zalbenex.usw30.addons.nit.wizard;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener for tab changes
 */
final class TabChangeListener implements ChangeListener {
	/**
	 * The panel
	 */
	private NITWizardPagePanel5 panel;

	/**
	 * Constructor
	 * 
	 * @param controller
	 *        the controller
	 * @param panel
	 *        the panel
	 */
	TabChangeListener(final NITWizardPage5Controller controller,
			final NITWizardPagePanel5 panel) {
		// The controller argument is not kept; only the panel is used.
		this.panel = panel;
	}

	/*--------------------------------------------------------------------------*/

	/**
	 * Stops all cell editors and updates the components states.
	 * 
	 * @param event
	 *        the event
	 */
	public final void stateChanged(final ChangeEvent event) {
		// Editors are stopped before the state and status refresh, so the refresh sees the result
		// of any edit ended here.
		panel.stopAllCellEditors();
		panel.updateEnableState();
		panel.updateStatusLabel();
	}
}
