/*
 * Handles the unit close button without closing right away: it passes a CloseConfirmListener and
 * the controller's unit to OutputFrequencyGuard.checkConflicts, and that listener calls the
 * controller's actionCloseButton only when button index 0 is reported back.
 */
package de.zalbenex.usw30.plugins.units;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.common.OutputFrequencyGuard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Internal Custom GUI component listener class for interactive unit close processing
 */
final class CloseButtonActionListener implements ActionListener {

	final AbstractUfoCompactControllerBase controller;

	CloseButtonActionListener(AbstractUfoCompactControllerBase controller) {
		this.controller = controller;
	}

	@Override
	public final void actionPerformed(final ActionEvent event) {
		final IPressButtonListener buttonListener = new CloseConfirmListener(this);
		OutputFrequencyGuard.getInstance().checkConflicts(buttonListener, controller.getUnit());
	}
}
