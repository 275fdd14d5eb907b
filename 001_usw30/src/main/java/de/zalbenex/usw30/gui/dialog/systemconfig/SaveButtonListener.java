package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.usw30.application.USW30Application;

/**
 * Handles the save, discard and cancel buttons of the save request.
 */
final class SaveButtonListener implements IPressButtonListener {
	/** <code>true</code> if the dialog must be hidden after execution. */
	final boolean				hideOnFinish;

	/** The listener to notify. */
	final ISaveDataListener		listener;

	/** The owner */
	final SystemConfigController	controller;

	/**
	 * Button 0 saves and 1 discards. Any other index, the cancel button included, cancels.
	 */
	public final void buttonPressed(int buttonIdx) {
		switch (buttonIdx) {
		case 0: { // Save
			// The save runs through the application's executeRunnable, not directly in this
			// handler.
			SaveTask task =new SaveTask(this);
			USW30Application.getInstance().executeRunnable(task);
		}
			break;
		case 1: // Discard
			// The dialog is hidden before the listener learns of the discard.
			if (hideOnFinish) {
				controller.setVisible(false);
			}
			listener.dataDiscarded();
			break;
		default: // Cancel
			listener.actionCanceled();
			break;
		}
	}

	/**
	 * Creates a new instance of <code>SaveButtonListener</code>.
	 */
	SaveButtonListener(SystemConfigController controller, boolean hideOnFinish, ISaveDataListener listener) {
		this.controller =controller;
		this.hideOnFinish =hideOnFinish;
		this.listener =listener;
	}

}
// de.zalbenex.usw30.gui.dialog.systemconfig.SaveButtonListener
