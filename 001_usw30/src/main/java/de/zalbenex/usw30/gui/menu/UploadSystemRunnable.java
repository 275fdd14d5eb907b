/*
 * Fires UPLOAD_SYSTEM and saves the configuration of all channel units under a wait cursor. Then
 * it asks OutputFrequencyGuard to check for conflicts, reporting to a SheetConfirmListener built
 * on this runnable.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.common.OutputFrequencyGuard;

final class UploadSystemRunnable implements Runnable {

	UploadSystemRunnable(final ApplicationMenuController a_controller) {
		
	}

	public final void run() {
		/* fire upload event */

		final USW30Frame mainview = USW30Frame.getInstance();
		mainview.fireSystemEvent(new SystemEvent(
				SystemEvent.Type.UPLOAD_SYSTEM));

		// set wait cursor when uploading
		CursorToolKit.startWaitCursor(USW30Frame.getInstance()
				.getRootPane());

		// Uses the controller singleton rather than the constructor argument, which is discarded.
		ApplicationMenuController.getInstance().saveConfigurationForAllChannelUnits();

		// reset wait cursor
		CursorToolKit.stopWaitCursor(USW30Frame.getInstance()
				.getRootPane());

		// check if components are conflicting
		final SheetConfirmListener l = new SheetConfirmListener(this);
		final OutputFrequencyGuard guard = OutputFrequencyGuard
				.getInstance();
		// The conflict check starts only after the save has finished and the cursor is reset.
		guard.checkConflicts(l);
	}
}
