package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.addons.fontconversion.CharConversionSetBuilder;
import de.zalbenex.usw30.addons.fontconversion.ICharConversionSet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens fo changes for language selection buttons in {@link RadioTextPanelController}.
 * 
 */

final class RadioTextLanguageListener implements ActionListener
{

	/**
	 * Original panel controller we're listening for.
	 */
	final RadioTextPanelController controller;

	/**
	 * Creates a new listener.
	 * 
	 * @param controller
	 *            Panel controller we're listening for.
	 */
	RadioTextLanguageListener(final RadioTextPanelController controller)
	{
		// The displayed text is carried across a language change: it is encoded to OSD bytes with
		// the old language's set and decoded with the new one.
		this.controller = controller;
	}

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		// Ignore this action event if there is no language parameter.
		if (controller.languageParameter == null || !controller.languageSupported) return;

		// Old language
		final byte oldLanguage = (Byte) controller.languageParameter.getValue();

		// Get proper character conversion set (for old language)
		final ICharConversionSet convOldLang = CharConversionSetBuilder.getInstance().getCharConversionSet(oldLanguage);

		// Current text
		String oldText = controller.view.getText();
		// Stays null when the old language has no conversion set; the view then keeps the
		// unconverted text.
		final byte[] currentOSDText;
		if (convOldLang == null)
		{
			RadioTextPanelController.logger
					.error("RadioTextPanelController.LanguageListener.actionPerformed(...): Unable to find character conversion set for index "
							+ oldLanguage + "!");
			currentOSDText = null;
		}
		else
		{
			// Convert ASCII string to OSD byte array
			currentOSDText = convOldLang.convertToOsd(oldText);
		}

		// New language
		final byte selectedLanguage = controller.view.getSelectedLanguage();
		// The old language must be read before this point, since it chooses the set that encodes
		// the current text.
		controller.languageParameter.setValue(selectedLanguage);

		// Update enable state for related GUI elements
		controller.updateEnableState();

		// Convert current text according to the new language
		if (currentOSDText == null)
			controller.view.setText(oldText);
		else
		{
			// Get proper character conversion set (for new language)
			final ICharConversionSet convNewLang = CharConversionSetBuilder.getInstance().getCharConversionSet(
					selectedLanguage);
			// A missing set only skips the text conversion; the new language is still stored and
			// still written to the channel unit.
			if (convNewLang == null)
			{
				RadioTextPanelController.logger
						.error("RadioTextPanelController.LanguageListener.actionPerformed(...): Unable to find character conversion set for index "
								+ selectedLanguage + "!");
				controller.view.setText(oldText);
			}
			else
			{
				// Convert OSD byte array to ASCII string (according to the new language)
				final String newText = convNewLang.convertToAscii(currentOSDText);
				// The view and, if present, textParameter both take the decoded text; without
				// textParameter only the view changes.
				controller.view.setText(newText);
				if (controller.textParameter != null) controller.textParameter.setValue(newText);
			}
		}

		// Perform temporary channel unit -> client data transfer
		final RadioTextLanguageWriteTask task = new RadioTextLanguageWriteTask(this, selectedLanguage);
		// The write is queued after the text update, and the task reads languageParameter again
		// when it runs.
		controller.ufoController.executeRunnable(task);
	}

}
