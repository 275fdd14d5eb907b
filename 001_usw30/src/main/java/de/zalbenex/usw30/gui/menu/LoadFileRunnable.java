package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.event.SystemEvent;
import de.zalbenex.usw30.application.event.SystemEvent.Type;
import de.zalbenex.usw30.common.SaveController;
import de.zalbenex.usw30.composition.USW30CarrierCompositionController;
import de.zalbenex.usw30.gui.GuiEnDisabler;

import java.io.File;
import java.util.Locale;

final class LoadFileRunnable implements Runnable {
	
	private LoadFileSheetListener listener;
	
	
	
	LoadFileRunnable(final LoadFileSheetListener listener) {
		this.listener = listener;
	}
	
	
	public final void run() {
		final File fileToLoad;
		// A null result means no file was chosen; then only the enabled state and the wait cursor
		// are reset at the end.
		if ((fileToLoad = listener.controller.chooseOpenFile()) != null) {
			// CLOSE_SYSTEM is fired before the file is checked, so the current system is closed
			// even when the chosen file turns out to be missing.
			USW30Frame.getInstance().fireSystemEvent(new SystemEvent(Type.CLOSE_SYSTEM));
			if (!fileToLoad.exists()) {
				/* Show something like a message ("Datei nicht gefunden...") */
				listener.controller.displayMissingFileDialog(fileToLoad.getAbsolutePath());
				
				/*
				 * Clean up: remove all carriers and reset the dirty flag, so that nothing
				 * is shown as opened.
				 */
				((ApplicationAdapter) ApplicationAdapter.getInstance()).
						getCarrierCompositionController().removeAllCarriers();
				SaveController.getInstance().setIsDirty(false);
			} else {
				/* The file exists, open it now. */
				boolean openok;
				openok = ((USW30CarrierCompositionController) ((ApplicationAdapter) ApplicationAdapter.getInstance()).
						getCarrierCompositionController()).readCarriersFromFile(fileToLoad);
				// On a failed read, neither the save file nor the file history is changed.
				if (openok) {
					/* We successfully opened this file. */
					if (!fileToLoad.getName().toLowerCase(Locale.ENGLISH).endsWith(".xml")) {
						/*
						 * Only a non-XML file becomes the file to save to; an XML file
						 * is never written back.
						 */
						SaveController.getInstance().setFile(fileToLoad);
					} else {
						SaveController.getInstance().setFile(null);
					}
					
					/*
					 * Remember the opened file in the file history.
					 */
					listener.controller.addHistoryEntry(fileToLoad.getAbsolutePath());
				}
			}
		}
		// Reached on every path that does not throw, including a cancelled chooser, so the wait
		// cursor started in LoadFileSheetListener is stopped.
		GuiEnDisabler.getInstance().update();
		CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
	}
}
