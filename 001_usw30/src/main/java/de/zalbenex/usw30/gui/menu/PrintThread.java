/*
 * Prints the current carriers on a thread of its own. It writes them through ExportFileWriter to a
 * temporary XML file, passes that file to PrintController and deletes it afterwards. Title,
 * subtitle, the verbose flag and the selection are passed to the writer unchanged. The wait cursor
 * is shown from the start of the run until it ends on either path.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.java5.utils.FileOperations;
import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.usw30.addons.export.ExportFileWriter;
import de.zalbenex.usw30.addons.export.PrintController;
import de.zalbenex.usw30.application.USW30Frame;

import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;

final class PrintThread extends Thread {
	private final String[] selection;
	private final boolean verbose;
	private final String subtitle;
	private final String title;
	
	public PrintThread(
			final String title, final String subtitle,
			final boolean verbose, final String[] selection
	) {
		super("Printer Thread");
		this.title = title;
		this.subtitle = subtitle;
		this.verbose = verbose;
		this.selection = selection;
	}
	
	public final void run() {
		CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
		final List carriers;
		carriers = ((ApplicationAdapter) ApplicationAdapter.getInstance()).
				getCarrierCompositionController().getCarrierControllers();
		// The relative file name resolves against the current working directory.
		final File outputFile = new File("_usw30_temp_output_.xml");
		final ExportFileWriter writer = new ExportFileWriter();
		try {
			writer.writeToFile(outputFile, carriers, title, subtitle, verbose, selection, false);
		} catch (final Exception ex) {
			// When writing fails, the partial file is force-deleted, the error is logged and a
			// sheet shows the write error, the file path, the exception message and a print error
			// line. The cursor is stopped before the sheet appears, and printing is skipped.
			FileOperations.getInstance().deleteFileForced(outputFile, 10);
			ApplicationMenuController.logger.error("PrinterThread.run(...): Creation of export file failed (" + outputFile.getAbsolutePath() + "): ", ex);
			final String message[] = {
					ApplicationMenuController.bundle.getString("export.error.writefile"),
					outputFile.getAbsolutePath(),
					"(" + ex.getMessage() + ")",
					ApplicationMenuController.bundle.getString("export.error.print"),
			};
			final JOptionPane optionPane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
			CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
			USW30Frame.getInstance().showJOptionPaneAsSheet(optionPane, null);
			return;
		}
		try {
			PrintController.getInstance().printFormattingObject(outputFile);
		} finally {
			// Cleanup runs in finally, so the temporary file is deleted and the cursor is stopped
			// even if printing throws.
			FileOperations.getInstance().deleteFileForced(outputFile, 10);
			CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
		}
	}
}
