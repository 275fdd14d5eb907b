/*
 * Routes clicks on the dialog's close button to ProgramFilterDialog.confirmClose, which asks for
 * confirmation only while the table holds unsaved favourite edits.
 */
package de.zalbenex.usw30.addons.filter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * ActionListener für den Schließen Button
 * 
 */
final class CloseButtonListener implements ActionListener {

	private ProgramFilterDialog programFilterDialog;

	CloseButtonListener(final ProgramFilterDialog programFilterDialog) {
		this.programFilterDialog = programFilterDialog;
	}

	public final void actionPerformed(final ActionEvent e) {

		programFilterDialog.confirmClose();

	}
}
