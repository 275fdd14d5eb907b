package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.common.OutputFrequencyGuard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Internal Custom GUI component listener class for interactive unit SAVE processing
 */
final class SaveActionListener implements ActionListener {

	final AbstractUfoCompactControllerBase controller;

	/**
	 * The only Constructor we need
	 */
	SaveActionListener(AbstractUfoCompactControllerBase controller) {
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		// Saving waits for the OutputFrequencyGuard conflict check; SaveConfirmListener performs
		// the save only when button index 0 is pressed.
		final IPressButtonListener buttonListener = new SaveConfirmListener(this);
		OutputFrequencyGuard.getInstance().checkConflicts(buttonListener, controller.getUnit());
	}
}
