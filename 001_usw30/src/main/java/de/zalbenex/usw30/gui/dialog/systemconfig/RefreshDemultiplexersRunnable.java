/*
 * Rebuilds the discovery table from the application's list of last seen Ethernet devices. It
 * empties the model, clears the history table selection, and then adds each device in the list's
 * iteration order.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.ufocompact.application.ApplicationAdapter;
import de.zalbenex.common.ufocompact.util.Demultiplexer;

import java.util.Iterator;

final class RefreshDemultiplexersRunnable implements Runnable
{
	private SystemConfigController controller;

	RefreshDemultiplexersRunnable(SystemConfigController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void run()
	{
		// Liste mit den zuletzt gefundenen Ethernet-Geraeten neu fuellen.
		controller.demuxTableModel.removeAllDemultiplexers();
		// The selection is cleared after emptying the model so that no selected index still points
		// at a removed row.
		controller.configDialog.getHistoryTable().getSelectionModel()
				.clearSelection();
		for (Iterator iterator = ApplicationAdapter.getInstance().getLastEthernetDevices().iterator(); iterator.hasNext();)
		{
			Demultiplexer demultiplexer = (Demultiplexer)iterator.next();
			controller.demuxTableModel.addDemultiplexer(demultiplexer);
		}
	}
}
