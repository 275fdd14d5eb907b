/*
 * After moveDeviceDown swaps two adjacent rows, this sends each listener of the
 * ConfigurableDemultiplexerTableModel a whole-table change event.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import java.util.Iterator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class NotifyRowMovedTask implements Runnable {
	private ConfigurableDemultiplexerTableModel	table;

	/**
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// A whole-table event refreshes both swapped rows without having to pass their two
		// indices.
		TableModelEvent evt =new TableModelEvent(table);
		Iterator it =table.tableListeners.keySet().iterator();
		while (it.hasNext()) {
			((TableModelListener)it.next()).tableChanged(evt);
		}
	}

	/**
	 * Creates an instance of <code>NotifyRowMovedTask</code>.
	 */
	NotifyRowMovedTask(ConfigurableDemultiplexerTableModel table) {
		this.table =table;
	}

}
// de.zalbenex.usw30.gui.dialog.systemconfig.NotifyRowMovedTask
