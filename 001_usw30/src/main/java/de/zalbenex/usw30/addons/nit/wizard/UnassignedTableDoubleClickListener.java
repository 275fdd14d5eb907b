package de.zalbenex.usw30.addons.nit.wizard;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * MouseListener für Doppelklick in der Tabellen-Ansicht, welcher dann das
 * Assignen ausführt
 */
final class UnassignedTableDoubleClickListener extends MouseAdapter {
	private NITWizardPagePanel5 panel;

	// Eltern-Container
	private NITWizardPage5Controller owner;

	/**
	 * C'tor
	 * 
	 * @param owner
	 *            Eltern-Container
	 * @param panel
	 *            Eltern-Panel
	 */
	UnassignedTableDoubleClickListener(NITWizardPage5Controller owner, NITWizardPagePanel5 panel) {
		this.owner = owner;
		this.panel = panel;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		// Only a left-button click with a click count above one triggers assigning, so single
		// clicks keep normal selection behaviour.
		if ((e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() > 1)) {
			int selectedIndex = panel.getTabbedTablePane().getSelectedIndex();
			// The selected tab index chooses the assign listener; with no listener array, no tab
			// selected (-1) or too few listeners, nothing happens.
			if (owner.assignListeners != null && selectedIndex >= 0 && selectedIndex < owner.assignListeners.length) {
				// The listener always receives a null event here.
				owner.assignListeners[selectedIndex].actionPerformed(null);
			}
		}
	}
}
