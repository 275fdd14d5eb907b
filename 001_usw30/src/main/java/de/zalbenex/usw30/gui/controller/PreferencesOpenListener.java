package de.zalbenex.usw30.gui.controller;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.dialog.PreferencesDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

/**
 * Prefences open listener.
 * 
 * @see ActionListener
 */

final class PreferencesOpenListener implements ActionListener
{

	/**
	 * Creates a new listener.
	 * 
	 * @param outerController
	 *            Outer satellite control.
	 */
	PreferencesOpenListener(final SatControl outerController)
	{
		// Do nothing!
	}

	/**
	 * Opens the preferences dialog with its second tab activated.
	 * 
	 * @param e
	 *            Action event.
	 */
	@Override
	public final void actionPerformed(final ActionEvent e)
	{
		// Preferences dialog instance
		final PreferencesDialog dialog = PreferencesDialog.getInstance();

		// Make dialog visible (if it wasn't yet)
		if (!dialog.isVisible() && !dialog.isIcon())
		{
			// A dialog neither shown nor iconified is added to the main desktop pane with tab
			// index 1, the second tab, active.
			dialog.activateTab(1);
			USW30Frame.getInstance().getMainDesktopPane().add(dialog);
		}
		else
		{
			// Otherwise the dialog is already on the desktop: it is deiconified, switched to the
			// same tab and brought to front.
			try
			{
				// A vetoed deiconify is ignored; the tab is still switched and the dialog still
				// raised.
				dialog.setIcon(false);
			}
			catch (PropertyVetoException exc)
			{
				// Unable to deiconify - but we don't want to handle this seldom case!
			}
			dialog.activateTab(1);
			dialog.toFront();
		}
	}

}
