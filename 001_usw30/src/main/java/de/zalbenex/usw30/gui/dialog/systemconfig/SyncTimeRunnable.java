/*
 * Sends the current time and date to every configured device. It uses one TimeSynchronizer and the
 * sync time zone from the Ethernet preferences, resolved once before the loop. It then stops the
 * dialog's wait cursor.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.swing.base.CursorToolKit;
import de.zalbenex.usw30.application.prefs.EthernetPrefs;
import de.zalbenex.usw30.comm.time.TimeSynchronizer;

final class SyncTimeRunnable implements Runnable
{
	private SyncTimeActionListener owner;

	SyncTimeRunnable(SyncTimeActionListener owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		TimeSynchronizer ts = new TimeSynchronizer();
		TimeSynchronizer.TimeZone timeZone = TimeSynchronizer.getTimeZone(EthernetPrefs
				.getInstance().getTimeZoneSync());
		// The count comes from the controller's device list but the devices come from the table
		// model by position, so both must hold the same number of entries.
		for (int i = 0; i < owner.controller.devices.size(); i++)
		{
			ConfigurableDemultiplexer demultiplexer = owner.controller.tableModel
					.getDeviceAt(i);
			ts.setTimeAndDate(demultiplexer.getAddress(), timeZone);
		}
		// Cursor beenden
		CursorToolKit.stopWaitCursor(owner.controller.configDialog
				.getRootPane());
	}
}
