/*
 * Schedules a SystemConfigRunnable through the application's executeRunnable, which shows the
 * system configuration dialog.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.application.USW30Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SystemConfigAction implements ActionListener
{

	SystemConfigAction(ApplicationMenuController applicationMenuController)
	{
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// The event itself is not passed on to the runnable.
		Runnable r = new SystemConfigRunnable(this);
		USW30Application.getInstance().executeRunnable(r);
	}

}
