/*
 * Opens the single preferences dialog, or brings it back to the front if it is already open.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.gui.dialog.PreferencesDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

final class PreferencesAction implements ActionListener
{

	PreferencesAction(ApplicationMenuController applicationMenuController)
	{
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		PreferencesDialog preferencesDialog = PreferencesDialog.getInstance();
		// A dialog that is neither visible nor iconified is added to the main desktop pane;
		// otherwise it is de-iconified and raised, so repeated clicks do not add it again.
		if (!preferencesDialog.isVisible() && !preferencesDialog.isIcon())
		{
			USW30Frame.getInstance().getMainDesktopPane().add(preferencesDialog);
		}
		else
		{
			try
			{
				// If a listener vetoes de-iconifying, the exception is caught and toFront still
				// runs.
				preferencesDialog.setIcon(false);
			}
			catch (PropertyVetoException pve)
			{
			}
			preferencesDialog.toFront();
		}
	}
}
