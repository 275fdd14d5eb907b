package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.common.SaveController;

final class FileHistoryConfirmRunnable implements Runnable {

	final FileHistoryAction action;

	final String path;

	FileHistoryConfirmRunnable(final FileHistoryAction action,
			final String path) {
		this.action = action;
		this.path = path;
	}

	public final void run() {
		/*
		 * Check, if we want to discard all changes and open the file
		 * referenced by our source index.
		 */
		final FileHistoryButtonListener buttonListener;
		buttonListener = new FileHistoryButtonListener(this);
		// Loading waits for the button chosen in checkForOK2Close; this runnable loads nothing
		// itself.
		SaveController.getInstance().checkForOK2Close(buttonListener);
	}
}
