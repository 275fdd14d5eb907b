/*
 * Sends each listener of a ConfigurableDemultiplexerTableModel a whole-table change event once
 * addDevice has inserted a new device and re-sorted the list.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import java.util.Iterator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class NotifyRowAddedTask implements Runnable {
	private ConfigurableDemultiplexerTableModel	table;

	/**
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// The one-argument event marks all rows as changed. Re-sorting may have moved any row, not
		// only the new one.
		TableModelEvent evt =new TableModelEvent(table);
		Iterator it =table.tableListeners.keySet().iterator();
		while (it.hasNext()) {
			((TableModelListener)it.next()).tableChanged(evt);
		}
	}

	/**
	 * Creates an instance of <code>NotifyRowAddedTask</code>.
	 */
	NotifyRowAddedTask(ConfigurableDemultiplexerTableModel table) {
		this.table =table;
	}

}
// de.zalbenex.usw30.gui.dialog.systemconfig.NotifyRowAddedTask
