/*
 * Handles the store button: it asks the filter to generate the filter, then disables the store
 * button and clears the model's modified flag, so a later close no longer asks to confirm unsaved
 * edits.
 */
package de.zalbenex.usw30.addons.filter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * ActionListener für den Generieren Button
 * 
 */
final class GenerateButtonListener implements ActionListener {

	
	private ProgramFilterDialog programFilterDialog;

	GenerateButtonListener(final ProgramFilterDialog programFilterDialog) {
		this.programFilterDialog = programFilterDialog;
	}

	public final void actionPerformed(final ActionEvent event) {

		programFilterDialog.filter.pressedPFGenerateFilterButton();
		programFilterDialog.storeButton.setEnabled(false);
		((FilterTableModel) programFilterDialog.table.getModel()).resetModified();

	}

}
