/*
 * Builds the About dialog and shows it, with a wait cursor over the main frame's root pane while
 * the dialog is being set up.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.dialog.AboutDialog;

final class AboutDialogRunnable implements Runnable
{

	AboutDialogRunnable(AboutAction aboutAction)
	{
	}

	@Override
	public final void run()
	{
		// show the wait cursor while the dialog is initialized
		CursorToolKit.startWaitCursor(USW30Frame.getInstance().getRootPane());
		AboutDialog aboutDialog = new AboutDialog();
		aboutDialog.init();
		// The wait cursor is stopped before setVisible, so it is not left busy while the dialog is
		// open; dispose releases the dialog once setVisible returns.
		CursorToolKit.stopWaitCursor(USW30Frame.getInstance().getRootPane());
		aboutDialog.setVisible(true);
		aboutDialog.dispose();
	}

}
