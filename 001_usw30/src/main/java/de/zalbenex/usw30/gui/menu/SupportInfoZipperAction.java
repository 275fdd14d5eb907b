/*
 * Shows a support-info zipper dialog when the menu item fires.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.gui.dialog.SupportInfoZipperDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SupportInfoZipperAction implements ActionListener
{

	SupportInfoZipperAction(ApplicationMenuController applicationMenuController)
	{
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{

		// A new dialog is created on every click rather than reusing one instance.
		SupportInfoZipperDialog supportInfoZipperDialog = new SupportInfoZipperDialog();
		supportInfoZipperDialog.setVisible(true);
	}

}
