package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.gui.dialog.SupportInfoZipperDialog;

/**
 * Opens the dialog that packs the support information into a ZIP archive.
 */
final class SupportInfoZipperRunnable implements Runnable
{

	@Override
	public final void run()
	{
		SupportInfoZipperDialog supportInfoZipperDialog = new SupportInfoZipperDialog();
		supportInfoZipperDialog.setVisible(true);
	}

}
