/*
 * Shows the wait cursor and starts the upload through UploadController; this runnable does not
 * stop the cursor itself.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.addons.upload.UploadController;
import de.zalbenex.usw30.application.USW30Frame;

final class UploadRunnable implements Runnable {
	UploadRunnable(final SheetConfirmListener listener) {
	}
	
	public final void run() {
		CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
		UploadController.getInstance().upload();
	}
}
