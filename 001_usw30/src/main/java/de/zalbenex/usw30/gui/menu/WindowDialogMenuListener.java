package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.gui.dialog.WindowDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//////////////////////////////////////////////////////////////////////
/**
 * Listener for the window size dialog menu.
 */
//////////////////////////////////////////////////////////////////////
final class WindowDialogMenuListener implements ActionListener {
	
	//////////////////////////////////////////////////////////////////
	/**
	 * Create this listener from the given controller.
	 * @param a_controller	The given controller.
	 */
	//////////////////////////////////////////////////////////////////
	WindowDialogMenuListener(final ApplicationMenuController a_controller)
	{
		
	}

	//////////////////////////////////////////////////////////////////
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	//////////////////////////////////////////////////////////////////
	public final void actionPerformed(final ActionEvent a_event) {
		// A new dialog is built on every selection.
		final WindowDialog dlg = new WindowDialog();
		
		// The dialog is shown directly, unlike the internal frames in this package, which are
		// added to the main desktop pane.
		dlg.setVisible(true);
	}
}
