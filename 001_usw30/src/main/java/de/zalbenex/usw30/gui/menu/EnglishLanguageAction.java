/*
 * Stores "_en" as the language preference and informs the user with an information sheet on the
 * main frame, using the changeLanguage text from ApplicationMenuController.bundle.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class EnglishLanguageAction implements ActionListener
{

	EnglishLanguageAction(ApplicationMenuController applicationMenuController)
	{
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Bundles held in static fields, as in the popup views, are already loaded, so their
		// labels keep the old language.
		GeneralPrefs.getInstance().storeLanguage("_en");
		String message = ApplicationMenuController.bundle.getString("MessageDialog.text.changeLanguage");
		USW30Frame.getInstance().showJOptionPaneAsSheet(
				new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION), null);
	}

}
