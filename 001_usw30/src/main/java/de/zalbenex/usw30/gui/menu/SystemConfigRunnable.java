/*
 * When run, makes the SystemConfigController returned by getInstance visible.
 */
package de.zalbenex.usw30.gui.menu;

import de.zalbenex.usw30.gui.dialog.systemconfig.SystemConfigController;

final class SystemConfigRunnable implements Runnable
{
	SystemConfigRunnable(SystemConfigAction systemConfigAction)
	{
	}

	@Override
	public final void run()
	{
		SystemConfigController.getInstance().setVisible(true);
	}

}
