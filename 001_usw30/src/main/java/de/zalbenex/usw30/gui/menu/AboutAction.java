/*
 * Opens the About dialog when the menu item fires, by scheduling an AboutDialogRunnable.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AboutAction implements ActionListener
{

	AboutAction(ApplicationMenuController applicationMenuController)
	{
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		Runnable r = new AboutDialogRunnable(this);
		// The dialog work is handed to the application's executeRunnable instead of being run
		// inline in this listener.
		USW30Application.getInstance().executeRunnable(r);
	}

}
