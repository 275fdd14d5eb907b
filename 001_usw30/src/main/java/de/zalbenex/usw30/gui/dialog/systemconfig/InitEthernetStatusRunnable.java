/*
 * Shows the localized "status.initEthernet2" text from the communication bundle as the
 * application's info text; the constructor keeps nothing.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;

final class InitEthernetStatusRunnable implements Runnable
{
	InitEthernetStatusRunnable(SystemConfigController controller)
	{
	}

	@Override
	public final void run()
	{
		ApplicationAdapter
				.getInstance()
				.setInfoText(
						SystemConfigController.commBundle.getString("status.initEthernet2"),
						true);
	}
}
