/*
 * Receives the answer of the close confirmation sheet. Yes in the YES_NO pane has the same value 0
 * as JOptionPane.OK_OPTION and tells the filter to cancel with true; any other answer does
 * nothing.
 */
package de.zalbenex.usw30.addons.filter;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;

import javax.swing.JOptionPane;

/**
 * 
 * Listener für die Buttons des Bestätigungs Dialogs
 * 
 */
final class SheetButtonListener implements AnimatedSheetableJFrame.IPressButtonListener {

	private ProgramFilterDialog programFilterDialog;

	SheetButtonListener(final ProgramFilterDialog programFilterDialog ) {
		this.programFilterDialog = programFilterDialog;
	}

	/**
	 * Der Dialog wird geschlossen.
	 */
	public final void buttonPressed(final int nClickedButton) {
		if (nClickedButton == JOptionPane.OK_OPTION) {
			programFilterDialog.filter.pressedPFCancelButton(true);
		}
	}

}
