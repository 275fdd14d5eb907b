/*
 * Receives the answer to the unsaved-changes sheet shown by PIDDialog.requestClose and, on yes,
 * hands a SaveAndCloseTask to the shared thread pool.
 */
package de.zalbenex.usw30.addons.pid;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame;
import de.zalbenex.usw30.plugins.units.AbstractUfoCompactControllerBase;

import javax.swing.JOptionPane;

final class SheetButtonListener implements AnimatedSheetableJFrame.IPressButtonListener {
	
	
	/**
	 * Final; SaveAndCloseTask reaches the dialog and its listener through this field.
	 */
	final PIDDialog dialog;
	
	//----------------- c'tor ------------------------------------------------------------------------------
	
	SheetButtonListener(PIDDialog pidDialog) {
		this.dialog = pidDialog;
	}

	//------------------------------------------------------------------------------------------------------
	
	@Override
	public void buttonPressed(int button) {
		switch (button) {
			case JOptionPane.YES_OPTION :
				SaveAndCloseTask t = new SaveAndCloseTask(this);
				// The task runs off the calling thread, and the frame stays open until the task
				// removes it.
				AbstractUfoCompactControllerBase.THREAD_POOL.execute(t);
				break;
			// No, like any other button code, changes nothing, so the dialog stays open and still
			// modified.
			case  JOptionPane.NO_OPTION :
				break;
		}
	}
}
