/*
 * After clear() empties the ConfigurableDemultiplexerTableModel, this sends each listener a
 * whole-table change event so that views drop their rows.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import java.util.Iterator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class NotifyTableClearedTask implements Runnable {
	private ConfigurableDemultiplexerTableModel	table;

	/**
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Listeners that read getRowCount here see the list size at the moment the task runs, not
		// at the moment clear() was called.
		TableModelEvent evt =new TableModelEvent(table);
		Iterator it =table.tableListeners.keySet().iterator();
		while (it.hasNext()) {
			((TableModelListener)it.next()).tableChanged(evt);
		}
	}

	/**
	 * Creates an instance of <code>NotifyTableClearedTask</code>.
	 */
	NotifyTableClearedTask(ConfigurableDemultiplexerTableModel table) {
		this.table =table;
	}

}
// de.zalbenex.usw30.gui.dialog.systemconfig.NotifyTableClearedTask
