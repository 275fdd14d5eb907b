package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.application.event.SystemEvent.Type;
import de.zalbenex.usw30.common.SaveController;
import de.zalbenex.usw30.composition.USW30CarrierCompositionController;

import java.io.File;
import java.util.Locale;

final class FileHistoryLoadRunnable implements Runnable {

	private FileHistoryButtonListener buttonListener;

	FileHistoryLoadRunnable(final FileHistoryButtonListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	public final void run() {
		// CLOSE_SYSTEM is fired before the existence check, so the open system is closed even when
		// the history entry points to a missing file.
		USW30Frame.getInstance().fireSystemEvent(
				new SystemEvent(Type.CLOSE_SYSTEM));
		File file;
		file = new File(buttonListener.confirmRunnable.path);

		// A missing file is also removed from the history, which a missing file chosen in the open
		// dialog is not.
		if (!file.exists()) {
			/* Show something like a message ("Datei nicht gefunden...") */
			buttonListener.confirmRunnable.action.controller
					.displayMissingFileDialog(buttonListener.confirmRunnable.path);

			/*
			 * Remove the missing file from the file history.
			 */
			buttonListener.confirmRunnable.action.controller
					.removeHistoryEntry(buttonListener.confirmRunnable.path);

			/*
			 * Clean up: remove all carriers and reset the dirty flag, so that
			 * nothing is shown as opened.
			 */
			((ApplicationAdapter) ApplicationAdapter
					.getInstance()).getCarrierCompositionController()
					.removeAllCarriers();
			SaveController.getInstance().setIsDirty(false);
		} else {
			/* The file exists, open it now. */
			boolean openok;
			openok = ((USW30CarrierCompositionController) ((ApplicationAdapter) ApplicationAdapter
					.getInstance()).getCarrierCompositionController())
					.readCarriersFromFile(file);

			// A failed read leaves the save file and the history unchanged.
			if (openok) {
				/*
				 * We successfully opened this file.
				 */
				if (!file.getName().toLowerCase(Locale.ENGLISH)
						.endsWith(".xml")) {
					/*
					 * Only a non-XML file becomes the file to save to; an XML
					 * file is never written back.
					 */
					SaveController.getInstance().setFile(file);
				} else {
					SaveController.getInstance().setFile(null);
				}

				/*
				 * Remember the opened file in the file history.
				 */
				buttonListener.confirmRunnable.action.controller
						.addHistoryEntry(buttonListener.confirmRunnable.path);
			}
		}
		// Stops the wait cursor started in FileHistoryButtonListener on every path that does not
		// throw.
		CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
	}
}
