package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for "hex" checkbox
 */
final class HexCheckboxListener implements ActionListener {

	/**
	 * The panel
	 */
	private NITWizardPagePanel5 panel;

	/**
	 * The checkbox index
	 */
	private int hexCheckBoxIndex;

	/**
	 * The controller
	 */
	private NITWizardPage5Controller controller;

	/**
	 * Constructor
	 * 
	 * @param controller
	 *        the controller
	 * @param panel
	 *        the panel
	 * @param hexCheckboxIndex
	 *        the checkbox index
	 */
	HexCheckboxListener(final NITWizardPage5Controller controller,
			final NITWizardPagePanel5 panel, final int hexCheckboxIndex) {
		this.controller = controller;
		this.panel = panel;
		this.hexCheckBoxIndex = hexCheckboxIndex;
	}

	/**
	 * Stops all cell editors and passes the hex display state to the
	 * controller.
	 * 
	 * @param event
	 *        the event
	 */
	public final void actionPerformed(final ActionEvent event) {
		// Editors are stopped before the controller switches the display mode.
		panel.stopAllCellEditors();
		// The state is read through the index, not the event source, so the index must name the
		// checkbox this listener is registered on. It already holds the new state when the action
		// fires.
		final boolean displayHex = panel.getHexCheckbox(hexCheckBoxIndex).isSelected();
		controller.setDisplayHex(displayHex);
	}
}
