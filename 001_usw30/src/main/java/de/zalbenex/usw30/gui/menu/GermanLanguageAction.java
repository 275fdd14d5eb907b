/*
 * Stores "_de" as the language preference and shows an information sheet on the main frame with
 * the changeLanguage text from ApplicationMenuController.bundle.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class GermanLanguageAction implements ActionListener
{

	GermanLanguageAction(ApplicationMenuController applicationMenuController)
	{
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Views whose bundles sit in static fields are already loaded, so their labels stay in the
		// previous language.
		GeneralPrefs.getInstance().storeLanguage("_de");
		String message = ApplicationMenuController.bundle.getString("MessageDialog.text.changeLanguage");
		USW30Frame.getInstance().showJOptionPaneAsSheet(
				new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION), null);
	}

}
