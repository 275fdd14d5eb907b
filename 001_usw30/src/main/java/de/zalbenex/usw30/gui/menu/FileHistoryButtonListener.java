/*
 * Receives the button pressed on the discard-changes sheet for a file history entry. Index 0 turns
 * on the wait cursor and runs FileHistoryLoadRunnable on the application executor, and
 * FileHistoryLoadRunnable turns the cursor off when it is done.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.AnimatedSheetableJFrame.IPressButtonListener;
import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.application.USW30Application;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.GuiEnDisabler;

final class FileHistoryButtonListener implements IPressButtonListener {

	final FileHistoryConfirmRunnable confirmRunnable;

	FileHistoryButtonListener(final FileHistoryConfirmRunnable confirmRunnable) {
		this.confirmRunnable = confirmRunnable;
	}

	public final void buttonPressed(final int index) {
		// Any other index leaves the current system open.
		if (index == 0) {
			CursorToolKit.startWaitCursor(USW30Frame.getInstance()
					.getRootPane());
			final FileHistoryLoadRunnable loadRunnable;
			loadRunnable = new FileHistoryLoadRunnable(this);
			USW30Application.getInstance().executeRunnable(loadRunnable);
		}
		// The GUI enable state is refreshed for every button, including the one that starts
		// loading.
		GuiEnDisabler.getInstance().update();
	}
}
